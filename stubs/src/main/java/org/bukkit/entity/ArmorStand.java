// Stand-in for Bukkit's org.bukkit.entity.ArmorStand (Paper API), written for IslandCore's calls.
package org.bukkit.entity;

public interface ArmorStand extends LivingEntity {}
