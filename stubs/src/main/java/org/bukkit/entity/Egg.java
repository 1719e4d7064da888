// Stand-in for Bukkit's org.bukkit.entity.Egg (Paper API), written for IslandCore's calls.
package org.bukkit.entity;

public interface Egg extends Projectile {}
