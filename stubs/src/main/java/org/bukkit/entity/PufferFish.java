// Stand-in for Bukkit's org.bukkit.entity.PufferFish (Paper API), written for IslandCore's calls.
package org.bukkit.entity;

public interface PufferFish extends Fish {}
