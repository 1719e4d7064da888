// Stand-in for Bukkit's org.bukkit.entity.WaterMob (Paper API), written for IslandCore's calls.
package org.bukkit.entity;

public interface WaterMob extends LivingEntity {}
