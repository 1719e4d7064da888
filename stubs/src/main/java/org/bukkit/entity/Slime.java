// Stand-in for Bukkit's org.bukkit.entity.Slime (Paper API), written for IslandCore's calls.
package org.bukkit.entity;

public interface Slime extends LivingEntity {}
