// Stand-in for Bukkit's org.bukkit.DyeColor (Paper API), written for IslandCore's calls.
package org.bukkit;

public enum DyeColor { WHITE }
