// Stand-in for Bukkit's org.bukkit.inventory.MerchantInventory (Paper API), written for IslandCore's calls.
package org.bukkit.inventory;

public interface MerchantInventory extends Inventory {}
