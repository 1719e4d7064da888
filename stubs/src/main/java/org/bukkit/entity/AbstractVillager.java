// Stand-in for Bukkit's org.bukkit.entity.AbstractVillager (Paper API), written for IslandCore's calls.
package org.bukkit.entity;

import org.bukkit.inventory.InventoryHolder;

public interface AbstractVillager extends NPC, InventoryHolder {}
