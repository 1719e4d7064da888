// Stand-in for Bukkit's org.bukkit.entity.FishHook (Paper API), written for IslandCore's calls.
package org.bukkit.entity;

public interface FishHook extends Projectile {}
