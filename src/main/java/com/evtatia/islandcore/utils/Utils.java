package com.evtatia.islandcore.utils;

import com.evtatia.islandcore.islands.Island;
import com.evtatia.islandcore.islands.islandmanager.IslandManager;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

/**
 * Safety checks for homes and warps.
 */
public class Utils {

    /**
     * True when the location is on the island and a player can stand there: feet and head free
     * of solid blocks, lava and fire, and a solid block other than cactus underneath.
     */
    public static boolean isSafe(Location location, Island island) {
        // A null location is never safe; island must not be null.
        if (location == null || !island.isInIsland(location)) return false;
        World world = location.getWorld();
        int x = location.getBlockX(), y = location.getBlockY(), z = location.getBlockZ();
        // The ground is one block below the feet, so a spot at y 100 stands on the block at y 99.
        Material ground = world.getBlockAt(x, y - 1, z).getType();
        return isFree(world.getBlockAt(x, y, z).getType()) && isFree(world.getBlockAt(x, y + 1, z).getType())
                && ground.isSolid() && ground != Material.CACTUS;
    }

    private static boolean isFree(Material material) {
        return !material.isSolid() && material != Material.LAVA && material != Material.FIRE;
    }

    /**
     * Looks on top of every block column of the island for the safe spot nearest to the location.
     * Returns null when the island has none.
     */
    public static Location getNewHome(Island island, Location location) {
        World world = IslandManager.Companion.getInstance().getWorld();
        if (world == null) return null;
        Location best = null;
        double bestDistance = Double.MAX_VALUE;
        // pos1 must hold the smaller x and z; if they are swapped, no column is scanned and the
        // result is null.
        for (int x = island.getPos1().getBlockX(); x <= island.getPos2().getBlockX(); x++) {
            for (int z = island.getPos1().getBlockZ(); z <= island.getPos2().getBlockZ(); z++) {
                // Scans down to the first non-air block; only the spot on top of it is tried,
                // because the break ends the column whether or not that spot was safe.
                for (int y = 255; y > 0; y--) {
                    if (world.getBlockAt(x, y - 1, z).getType() == Material.AIR) continue;
                    Location spot = new Location(world, x + 0.5, y, z + 0.5);
                    double dx = spot.getX() - location.getX(), dy = spot.getY() - location.getY(), dz = spot.getZ() - location.getZ();
                    // Squared distance is enough for ordering: from (0, 100, 0), a spot at (3.5,
                    // 100, 4.5) scores 12.25 + 20.25 = 32.5.
                    double distance = dx * dx + dy * dy + dz * dz;
                    // The distance test runs before the block checks; with strict <, a tie keeps
                    // the column found first.
                    if (distance < bestDistance && isSafe(spot, island)) {
                        best = spot;
                        bestDistance = distance;
                    }
                    break;
                }
            }
        }
        return best;
    }
}
