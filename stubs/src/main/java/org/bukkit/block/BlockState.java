// Stand-in for Bukkit's org.bukkit.block.BlockState (Paper API), written for IslandCore's calls.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public interface BlockState {
    Material getType();

    Location getLocation();
}
