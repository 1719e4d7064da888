// Stand-in for Bukkit's org.bukkit.block.Lectern (Paper API), written for IslandCore's calls.
package org.bukkit.block;

public interface Lectern extends BlockState {}
