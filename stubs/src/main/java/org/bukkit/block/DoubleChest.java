// Stand-in for Bukkit's org.bukkit.block.DoubleChest (Paper API), written for IslandCore's calls.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.inventory.DoubleChestInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class DoubleChest implements InventoryHolder {
    private final DoubleChestInventory inventory;

    public DoubleChest(DoubleChestInventory chest) { this.inventory = chest; }

    @Override
    public Inventory getInventory() { return inventory; }

    public Location getLocation() { return inventory.getLocation(); }
}
