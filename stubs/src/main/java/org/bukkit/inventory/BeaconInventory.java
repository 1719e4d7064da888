// Stand-in for Bukkit's org.bukkit.inventory.BeaconInventory (Paper API), written for IslandCore's calls.
package org.bukkit.inventory;

public interface BeaconInventory extends Inventory {}
