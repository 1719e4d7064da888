// Stand-in for Bukkit's org.bukkit.event.block.BlockIgniteEvent (Paper API), written for IslandCore's calls.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

/**
 * Discards cause, igniting entity and igniting block, which Bukkit returns through getCause,
 * getIgnitingEntity and getIgnitingBlock.
 */
public class BlockIgniteEvent extends BlockEvent implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    private boolean cancel;

    public BlockIgniteEvent(Block theBlock, IgniteCause cause, Entity ignitingEntity) { this(theBlock, cause, ignitingEntity, null); }

    public BlockIgniteEvent(Block theBlock, IgniteCause cause, Block ignitingBlock) { this(theBlock, cause, null, ignitingBlock); }

    public BlockIgniteEvent(Block theBlock, IgniteCause cause, Entity ignitingEntity, Block ignitingBlock) {
        super(theBlock);
    }

    public boolean isCancelled() { return cancel; }

    public void setCancelled(boolean cancel) { this.cancel = cancel; }

    @Override
    public HandlerList getHandlers() { return HANDLERS; }

    public static HandlerList getHandlerList() { return HANDLERS; }

    public enum IgniteCause {}
}
