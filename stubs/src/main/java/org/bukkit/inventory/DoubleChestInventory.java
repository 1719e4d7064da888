// Stand-in for Bukkit's org.bukkit.inventory.DoubleChestInventory (Paper API), written for IslandCore's calls.
package org.bukkit.inventory;

public interface DoubleChestInventory extends Inventory {}
