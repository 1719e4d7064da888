// Stand-in for Bukkit's org.bukkit.entity.Vehicle (Paper API), written for IslandCore's calls.
package org.bukkit.entity;

public interface Vehicle extends Entity {}
