// Stand-in for Bukkit's org.bukkit.inventory.StonecutterInventory (Paper API), written for IslandCore's calls.
package org.bukkit.inventory;

public interface StonecutterInventory extends Inventory {}
