// Stand-in for Bukkit's org.bukkit.inventory.Inventory (Paper API), written for IslandCore's calls.
package org.bukkit.inventory;

import org.bukkit.Location;
import org.bukkit.Material;

public interface Inventory {
    InventoryHolder getHolder();

    Location getLocation();

    int getSize();

    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);

    ItemStack[] getContents();

    boolean contains(Material material, int amount);

    void clear();
}
