// Stand-in for Bukkit's org.bukkit.inventory.SmithingInventory (Paper API), written for IslandCore's calls.
package org.bukkit.inventory;

public interface SmithingInventory extends Inventory {}
