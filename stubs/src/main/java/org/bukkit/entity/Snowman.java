// Stand-in for Bukkit's org.bukkit.entity.Snowman (Paper API), written for IslandCore's calls.
package org.bukkit.entity;

public interface Snowman extends LivingEntity {}
