// Stand-in for Bukkit's org.bukkit.event.block.BlockFromToEvent (Paper API), written for IslandCore's calls.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

/**
 * Has no getFace, unlike Bukkit; a target-block construction stores SELF as the face.
 */
public class BlockFromToEvent extends BlockEvent implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    private final BlockFace face;
    private Block to;
    private boolean cancel;

    public BlockFromToEvent(Block block, BlockFace face) {
        super(block);
        this.face = face;
    }

    public BlockFromToEvent(Block block, Block toBlock) {
        this(block, BlockFace.SELF);
        this.to = toBlock;
    }

    public Block getToBlock() {
        if (to == null) to = block.getRelative(face);
        return to;
    }

    public boolean isCancelled() { return cancel; }

    public void setCancelled(boolean cancel) { this.cancel = cancel; }

    @Override
    public HandlerList getHandlers() { return HANDLERS; }

    public static HandlerList getHandlerList() { return HANDLERS; }
}
