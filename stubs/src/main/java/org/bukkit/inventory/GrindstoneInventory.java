// Stand-in for Bukkit's org.bukkit.inventory.GrindstoneInventory (Paper API), written for IslandCore's calls.
package org.bukkit.inventory;

public interface GrindstoneInventory extends Inventory {}
