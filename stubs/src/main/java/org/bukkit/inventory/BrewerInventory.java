// Stand-in for Bukkit's org.bukkit.inventory.BrewerInventory (Paper API), written for IslandCore's calls.
package org.bukkit.inventory;

public interface BrewerInventory extends Inventory {}
