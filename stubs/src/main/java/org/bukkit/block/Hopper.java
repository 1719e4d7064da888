// Stand-in for Bukkit's org.bukkit.block.Hopper (Paper API), written for IslandCore's calls.
package org.bukkit.block;

import org.bukkit.inventory.InventoryHolder;

public interface Hopper extends BlockState, InventoryHolder {}
