// Stand-in for Bukkit's org.bukkit.block.Barrel (Paper API), written for IslandCore's calls.
package org.bukkit.block;

import org.bukkit.inventory.InventoryHolder;

public interface Barrel extends BlockState, InventoryHolder {}
