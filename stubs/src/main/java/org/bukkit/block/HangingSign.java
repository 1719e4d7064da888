// Stand-in for Bukkit's org.bukkit.block.HangingSign (Paper API), written for IslandCore's calls.
package org.bukkit.block;

public interface HangingSign extends Sign {}
