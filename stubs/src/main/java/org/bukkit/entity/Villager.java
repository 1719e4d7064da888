// Stand-in for Bukkit's org.bukkit.entity.Villager (Paper API), written for IslandCore's calls.
package org.bukkit.entity;

public interface Villager extends AbstractVillager {}
