// Stand-in for Bukkit's org.bukkit.entity.LightningStrike (Paper API), written for IslandCore's calls.
package org.bukkit.entity;

public interface LightningStrike extends Entity {}
