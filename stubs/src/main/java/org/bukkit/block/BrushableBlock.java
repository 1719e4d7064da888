// Stand-in for Bukkit's org.bukkit.block.BrushableBlock (Paper API), written for IslandCore's calls.
package org.bukkit.block;

public interface BrushableBlock extends BlockState {}
