// Stand-in for Bukkit's org.bukkit.inventory.InventoryHolder (Paper API), written for IslandCore's calls.
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
