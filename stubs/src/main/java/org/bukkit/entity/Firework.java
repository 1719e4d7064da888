// Stand-in for Bukkit's org.bukkit.entity.Firework (Paper API), written for IslandCore's calls.
package org.bukkit.entity;

public interface Firework extends Projectile {}
