// Stand-in for Bukkit's org.bukkit.event.block.BlockReceiveGameEvent (Paper API), written for IslandCore's calls.
package org.bukkit.event.block;

import org.bukkit.GameEvent;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class BlockReceiveGameEvent extends BlockEvent implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    private final GameEvent event;
    private final Entity entity;
    private boolean cancel;

    public BlockReceiveGameEvent(GameEvent event, Block block, Entity entity) {
        super(block);
        this.event = event;
        this.entity = entity;
    }

    public GameEvent getEvent() { return event; }

    public Entity getEntity() { return entity; }

    public boolean isCancelled() { return cancel; }

    public void setCancelled(boolean cancel) { this.cancel = cancel; }

    @Override
    public HandlerList getHandlers() { return HANDLERS; }

    public static HandlerList getHandlerList() { return HANDLERS; }
}
