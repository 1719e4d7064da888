// Stand-in for Bukkit's org.bukkit.World (Paper API), written for IslandCore's calls.
package org.bukkit;

import java.util.Collection;
import java.util.List;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public interface World {
    String getName();

    Chunk getChunkAt(int x, int z);

    Block getBlockAt(int x, int y, int z);

    void setBiome(int x, int z, Biome biome);

    Collection<Entity> getNearbyEntities(Location location, double x, double y, double z);

    List<Player> getPlayers();

    Location getSpawnLocation();

    WorldBorder getWorldBorder();

    Item dropItemNaturally(Location location, ItemStack item);

    enum Environment { NORMAL }
}
