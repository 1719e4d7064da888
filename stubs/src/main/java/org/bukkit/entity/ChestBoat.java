// Stand-in for Bukkit's org.bukkit.entity.ChestBoat (Paper API), written for IslandCore's calls.
package org.bukkit.entity;

import org.bukkit.inventory.InventoryHolder;

public interface ChestBoat extends Boat, InventoryHolder {}
