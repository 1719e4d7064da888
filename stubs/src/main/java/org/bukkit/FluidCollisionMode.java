// Stand-in for Bukkit's org.bukkit.FluidCollisionMode (Paper API), written for IslandCore's calls.
package org.bukkit;

public enum FluidCollisionMode { ALWAYS }
