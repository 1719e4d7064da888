// Stand-in for Bukkit's org.bukkit.entity.Hanging (Paper API), written for IslandCore's calls.
package org.bukkit.entity;

public interface Hanging extends Entity {}
