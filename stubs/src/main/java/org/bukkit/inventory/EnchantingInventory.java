// Stand-in for Bukkit's org.bukkit.inventory.EnchantingInventory (Paper API), written for IslandCore's calls.
package org.bukkit.inventory;

public interface EnchantingInventory extends Inventory {}
