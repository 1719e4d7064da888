// Stand-in for Bukkit's org.bukkit.block.Dropper (Paper API), written for IslandCore's calls.
package org.bukkit.block;

import org.bukkit.inventory.InventoryHolder;

public interface Dropper extends BlockState, InventoryHolder {}
