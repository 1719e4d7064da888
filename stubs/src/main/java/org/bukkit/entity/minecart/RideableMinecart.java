// Stand-in for Bukkit's org.bukkit.entity.minecart.RideableMinecart (Paper API), written for IslandCore's calls.
package org.bukkit.entity.minecart;

import org.bukkit.entity.Vehicle;

public interface RideableMinecart extends Vehicle {}
