// Stand-in for Bukkit's org.bukkit.entity.Boat (Paper API), written for IslandCore's calls.
package org.bukkit.entity;

public interface Boat extends Vehicle {}
