// Stand-in for Bukkit's org.bukkit.entity.MushroomCow (Paper API), written for IslandCore's calls.
package org.bukkit.entity;

public interface MushroomCow extends Animals {}
