// Stand-in for Bukkit's org.bukkit.block.Biome (Paper API), written for IslandCore's calls.
package org.bukkit.block;

public enum Biome { PLAINS }
