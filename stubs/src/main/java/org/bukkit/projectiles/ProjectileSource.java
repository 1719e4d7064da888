// Stand-in for Bukkit's org.bukkit.projectiles.ProjectileSource (Paper API), written for IslandCore's calls.
package org.bukkit.projectiles;

public interface ProjectileSource {}
