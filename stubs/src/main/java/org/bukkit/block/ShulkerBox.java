// Stand-in for Bukkit's org.bukkit.block.ShulkerBox (Paper API), written for IslandCore's calls.
package org.bukkit.block;

import org.bukkit.inventory.InventoryHolder;

public interface ShulkerBox extends BlockState, InventoryHolder {}
