// Stand-in for Bukkit's org.bukkit.entity.Sheep (Paper API), written for IslandCore's calls.
package org.bukkit.entity;

public interface Sheep extends Animals {}
