// Stand-in for SkyblockAPI's spawn point (the spawn of world "world"), written for IslandCore's calls.
package com.evtatia.skyblockapi;

import org.bukkit.Bukkit;
import org.bukkit.Location;

public class Spawn {
    public Location getLocation() {
        return Bukkit.getWorld("world").getSpawnLocation();
    }
}
