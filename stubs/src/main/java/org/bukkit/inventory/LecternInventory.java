// Stand-in for Bukkit's org.bukkit.inventory.LecternInventory (Paper API), written for IslandCore's calls.
package org.bukkit.inventory;

public interface LecternInventory extends Inventory {}
