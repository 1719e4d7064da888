// Stand-in for Bukkit's org.bukkit.inventory.CartographyInventory (Paper API), written for IslandCore's calls.
package org.bukkit.inventory;

public interface CartographyInventory extends Inventory {}
