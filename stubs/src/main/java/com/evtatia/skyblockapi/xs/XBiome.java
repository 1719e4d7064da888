// Stand-in for SkyblockAPI's xs.XBiome (cross-version biome names), written for IslandCore's calls.
package com.evtatia.skyblockapi.xs;

import java.util.concurrent.CompletableFuture;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Biome;

public enum XBiome {
    PLAINS(Biome.PLAINS);

    private final Biome biome;

    XBiome(Biome biome) {
        this.biome = biome;
    }

    public CompletableFuture<Void> setBiome(Location pos1, Location pos2) {
        World world = pos1.getWorld();
        for (int x = Math.min(pos1.getBlockX(), pos2.getBlockX()); x <= Math.max(pos1.getBlockX(), pos2.getBlockX()); x++) {
            for (int z = Math.min(pos1.getBlockZ(), pos2.getBlockZ()); z <= Math.max(pos1.getBlockZ(), pos2.getBlockZ()); z++) {
                world.setBiome(x, z, biome);
            }
        }
        return CompletableFuture.completedFuture(null);
    }
}
