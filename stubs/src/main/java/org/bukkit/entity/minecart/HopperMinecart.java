// Stand-in for Bukkit's org.bukkit.entity.minecart.HopperMinecart (Paper API), written for IslandCore's calls.
package org.bukkit.entity.minecart;

import org.bukkit.entity.Vehicle;
import org.bukkit.inventory.InventoryHolder;

public interface HopperMinecart extends Vehicle, InventoryHolder {}
