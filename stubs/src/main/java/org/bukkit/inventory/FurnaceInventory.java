// Stand-in for Bukkit's org.bukkit.inventory.FurnaceInventory (Paper API), written for IslandCore's calls.
package org.bukkit.inventory;

public interface FurnaceInventory extends Inventory {}
