// Stand-in for Bukkit's org.bukkit.inventory.HorseInventory (Paper API), written for IslandCore's calls.
package org.bukkit.inventory;

public interface HorseInventory extends AbstractHorseInventory {}
