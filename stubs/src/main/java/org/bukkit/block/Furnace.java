// Stand-in for Bukkit's org.bukkit.block.Furnace (Paper API), written for IslandCore's calls.
package org.bukkit.block;

import org.bukkit.inventory.InventoryHolder;

public interface Furnace extends BlockState, InventoryHolder {}
