// Stand-in for Bukkit's org.bukkit.inventory.AbstractHorseInventory (Paper API), written for IslandCore's calls.
package org.bukkit.inventory;

public interface AbstractHorseInventory extends Inventory {}
