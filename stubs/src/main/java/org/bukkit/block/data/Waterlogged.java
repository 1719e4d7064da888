// Stand-in for Bukkit's org.bukkit.block.data.Waterlogged (Paper API), written for IslandCore's calls.
package org.bukkit.block.data;

public interface Waterlogged extends BlockData {}
