// Stand-in for Bukkit's org.bukkit.entity.minecart.PoweredMinecart (Paper API), written for IslandCore's calls.
package org.bukkit.entity.minecart;

import org.bukkit.entity.Vehicle;

public interface PoweredMinecart extends Vehicle {}
