// Stand-in for Bukkit's org.bukkit.entity.ItemFrame (Paper API), written for IslandCore's calls.
package org.bukkit.entity;

public interface ItemFrame extends Hanging {}
