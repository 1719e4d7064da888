// Stand-in for Bukkit's org.bukkit.event.world.StructureGrowEvent (Paper API), written for IslandCore's calls.
package org.bukkit.event.world;

import java.util.List;
import org.bukkit.Location;
import org.bukkit.TreeType;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class StructureGrowEvent extends WorldEvent implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Location location;
    private final Player player;
    private final List<BlockState> blocks;
    private boolean cancel;

    /**
     * Species and bonemeal are not kept here; Bukkit returns them from getSpecies and
     * isFromBonemeal.
     */
    public StructureGrowEvent(Location location, TreeType species, boolean bonemeal, Player player, List<BlockState> blocks) {
        super(location.getWorld());
        this.location = location;
        this.player = player;
        this.blocks = blocks;
    }

    public Location getLocation() { return location; }

    public Player getPlayer() { return player; }

    public List<BlockState> getBlocks() { return blocks; }

    public boolean isCancelled() { return cancel; }

    public void setCancelled(boolean cancel) { this.cancel = cancel; }

    @Override
    public HandlerList getHandlers() { return HANDLERS; }

    public static HandlerList getHandlerList() { return HANDLERS; }
}
