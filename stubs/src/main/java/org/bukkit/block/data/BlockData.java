// Stand-in for Bukkit's org.bukkit.block.data.BlockData (Paper API), written for IslandCore's calls.
package org.bukkit.block.data;

import org.bukkit.Material;

public interface BlockData {
    Material getMaterial();
}
