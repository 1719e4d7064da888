// Stand-in for Bukkit's org.bukkit.event.world.PortalCreateEvent (Paper API), written for IslandCore's calls.
package org.bukkit.event.world;

import java.util.List;
import org.bukkit.World;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class PortalCreateEvent extends WorldEvent implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    private final List<BlockState> blocks;
    private final Entity entity;
    private boolean cancel;

    public PortalCreateEvent(List<BlockState> blocks, World world, CreateReason reason) { this(blocks, world, null, reason); }

    /**
     * The reason is dropped here, while Bukkit keeps it and returns it from getReason.
     */
    public PortalCreateEvent(List<BlockState> blocks, World world, Entity entity, CreateReason reason) {
        super(world);
        this.blocks = blocks;
        this.entity = entity;
    }

    public List<BlockState> getBlocks() { return blocks; }

    public Entity getEntity() { return entity; }

    public boolean isCancelled() { return cancel; }

    public void setCancelled(boolean cancel) { this.cancel = cancel; }

    @Override
    public HandlerList getHandlers() { return HANDLERS; }

    public static HandlerList getHandlerList() { return HANDLERS; }

    /**
     * Only FIRE here; Bukkit also has NETHER_PAIR and END_PLATFORM.
     */
    public enum CreateReason { FIRE }
}
