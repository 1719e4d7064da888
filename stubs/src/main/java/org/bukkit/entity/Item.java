// Stand-in for Bukkit's org.bukkit.entity.Item (Paper API), written for IslandCore's calls.
package org.bukkit.entity;

public interface Item extends Entity {}
