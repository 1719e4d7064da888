// Stand-in for Bukkit's org.bukkit.entity.Allay (Paper API), written for IslandCore's calls.
package org.bukkit.entity;

public interface Allay extends LivingEntity {}
