// Stand-in for Bukkit's org.bukkit.entity.Bat (Paper API), written for IslandCore's calls.
package org.bukkit.entity;

public interface Bat extends LivingEntity {}
