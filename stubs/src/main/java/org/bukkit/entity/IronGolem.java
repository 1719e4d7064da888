// Stand-in for Bukkit's org.bukkit.entity.IronGolem (Paper API), written for IslandCore's calls.
package org.bukkit.entity;

public interface IronGolem extends LivingEntity {}
