// Stand-in for Bukkit's org.bukkit.entity.Fish (Paper API), written for IslandCore's calls.
package org.bukkit.entity;

public interface Fish extends WaterMob {}
