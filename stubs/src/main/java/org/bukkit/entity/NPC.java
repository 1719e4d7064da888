// Stand-in for Bukkit's org.bukkit.entity.NPC (Paper API), written for IslandCore's calls.
package org.bukkit.entity;

public interface NPC extends LivingEntity {}
