// Stand-in for Bukkit's org.bukkit.util.BlockIterator (Paper API), written for IslandCore's calls.
package org.bukkit.util;

import java.util.ArrayDeque;
import java.util.Iterator;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.LivingEntity;

// Walks the line of sight from the eyes (1.62 above the feet) in small steps, giving each block it enters once.
public class BlockIterator implements Iterator<Block> {
    private final ArrayDeque<Block> blocks = new ArrayDeque<>();

    public BlockIterator(LivingEntity entity, int maxDistance) {
        Location eye = entity.getLocation().add(0, 1.62, 0);
        World world = eye.getWorld();
        double yaw = Math.toRadians(eye.getYaw()), pitch = Math.toRadians(eye.getPitch());
        double dx = -Math.sin(yaw) * Math.cos(pitch), dy = -Math.sin(pitch), dz = Math.cos(yaw) * Math.cos(pitch);
        // Steps of 0.05 can miss a block the ray only grazes; Bukkit gives every block crossed.
        for (double t = 0; t <= maxDistance; t += 0.05) {
            Block block = world.getBlockAt((int) Math.floor(eye.getX() + dx * t), (int) Math.floor(eye.getY() + dy * t), (int) Math.floor(eye.getZ() + dz * t));
            if (!block.equals(blocks.peekLast())) blocks.add(block);
        }
    }

    @Override
    public boolean hasNext() { return !blocks.isEmpty(); }

    @Override
    public Block next() { return blocks.remove(); }
}
