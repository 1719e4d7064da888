// Stand-in for Bukkit's org.bukkit.inventory.LoomInventory (Paper API), written for IslandCore's calls.
package org.bukkit.inventory;

public interface LoomInventory extends Inventory {}
