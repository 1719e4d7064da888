// Stand-in for WorldEdit's com.sk89q.worldedit.world.World: a Bukkit world that pastes write into.
package com.sk89q.worldedit.world;

import com.sk89q.worldedit.math.BlockVector3;
import org.bukkit.Material;

public final class World {
    private final org.bukkit.World world;

    public World(org.bukkit.World world) {
        this.world = world;
    }

    public void setBlock(BlockVector3 pos, Material block) {
        world.getBlockAt(pos.getX(), pos.getY(), pos.getZ()).setType(block);
    }
}
