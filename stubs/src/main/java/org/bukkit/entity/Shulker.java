// Stand-in for Bukkit's org.bukkit.entity.Shulker (Paper API), written for IslandCore's calls.
package org.bukkit.entity;

public interface Shulker extends LivingEntity {}
