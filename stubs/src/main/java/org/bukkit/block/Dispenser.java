// Stand-in for Bukkit's org.bukkit.block.Dispenser (Paper API), written for IslandCore's calls.
package org.bukkit.block;

import org.bukkit.inventory.InventoryHolder;

public interface Dispenser extends BlockState, InventoryHolder {}
