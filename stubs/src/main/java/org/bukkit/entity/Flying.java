// Stand-in for Bukkit's org.bukkit.entity.Flying (Paper API), written for IslandCore's calls.
package org.bukkit.entity;

public interface Flying extends LivingEntity {}
