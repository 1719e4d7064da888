// Stand-in for Bukkit's org.bukkit.block.Beacon (Paper API), written for IslandCore's calls.
package org.bukkit.block;

public interface Beacon extends BlockState {}
