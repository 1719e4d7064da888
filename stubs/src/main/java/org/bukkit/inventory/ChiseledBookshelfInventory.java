// Stand-in for Bukkit's org.bukkit.inventory.ChiseledBookshelfInventory (Paper API), written for IslandCore's calls.
package org.bukkit.inventory;

public interface ChiseledBookshelfInventory extends Inventory {}
