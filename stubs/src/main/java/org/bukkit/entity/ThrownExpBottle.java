// Stand-in for Bukkit's org.bukkit.entity.ThrownExpBottle (Paper API), written for IslandCore's calls.
package org.bukkit.entity;

public interface ThrownExpBottle extends Projectile {}
