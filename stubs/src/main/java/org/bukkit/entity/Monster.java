// Stand-in for Bukkit's org.bukkit.entity.Monster (Paper API), written for IslandCore's calls.
package org.bukkit.entity;

public interface Monster extends LivingEntity {}
