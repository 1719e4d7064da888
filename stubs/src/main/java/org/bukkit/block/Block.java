// Stand-in for Bukkit's org.bukkit.block.Block (Paper API), written for IslandCore's calls.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

public interface Block {
    Material getType();

    void setType(Material type);

    Location getLocation();

    World getWorld();

    BlockState getState();

    BlockData getBlockData();

    Block getRelative(BlockFace face);
}
