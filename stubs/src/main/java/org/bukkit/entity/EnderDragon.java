// Stand-in for Bukkit's org.bukkit.entity.EnderDragon (Paper API), written for IslandCore's calls.
package org.bukkit.entity;

public interface EnderDragon extends LivingEntity {}
