// Stand-in for Bukkit's org.bukkit.ChunkSnapshot (Paper API), written for IslandCore's calls.
package org.bukkit;

public interface ChunkSnapshot {
    int getHighestBlockYAt(int x, int z);
}
