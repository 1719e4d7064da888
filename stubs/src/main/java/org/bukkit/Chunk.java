// Stand-in for Bukkit's org.bukkit.Chunk (Paper API), written for IslandCore's calls.
package org.bukkit;

public interface Chunk {
    int getX();

    int getZ();

    ChunkSnapshot getChunkSnapshot(boolean includeMaxBlockY, boolean includeBiome, boolean includeBiomeTempRain);
}
