// Stand-in for Bukkit's org.bukkit.inventory.PlayerInventory (Paper API), written for IslandCore's calls.
package org.bukkit.inventory;

public interface PlayerInventory extends Inventory {
    ItemStack getItemInMainHand();

    ItemStack getItemInOffHand();
}
