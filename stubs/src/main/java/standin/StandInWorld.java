// Stand-in for a Paper world: block types by position (air unless set), block states, biomes and chunks; entities are found by location.
package standin;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;
import org.bukkit.Chunk;
import org.bukkit.ChunkSnapshot;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.WorldBorder;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.inventory.ItemStack;

public class StandInWorld implements World {
    private static final int MIN_Y = -64;

    private record Pos(int x, int y, int z) {}

    private final StandInServer server;
    private final String name;
    private final ChunkGenerator generator;
    private final Map<Pos, Material> types = new ConcurrentHashMap<>();
    private final Map<Pos, BlockState> states = new ConcurrentHashMap<>();
    private final Map<Pos, Biome> biomes = new ConcurrentHashMap<>();
    private final Map<Pos, Chunk> chunks = new ConcurrentHashMap<>();
    private double borderSize = 5.9999968E7;

    StandInWorld(StandInServer server, String name, ChunkGenerator generator) {
        this.server = server;
        this.name = name;
        this.generator = generator;
    }

    public ChunkGenerator getGenerator() { return generator; }

    /**
     * An unset column gives null here, unlike Paper, which always reports a biome for any
     * position.
     */
    public Biome getBiome(int x, int z) { return biomes.get(new Pos(x, 0, z)); }

    Material getType(int x, int y, int z) { return types.getOrDefault(new Pos(x, y, z), Material.AIR); }

    void setType(int x, int y, int z, Material type) {
        Pos pos = new Pos(x, y, z);
        if (type == Material.AIR) types.remove(pos);
        else types.put(pos, type);
        states.remove(pos);
    }

    BlockState getState(StandInBlock block) {
        Location l = block.getLocation();
        return states.computeIfAbsent(new Pos(l.getBlockX(), l.getBlockY(), l.getBlockZ()), pos -> StandInBlockState.create(block));
    }

    @Override
    public String getName() { return name; }

    @Override
    public Chunk getChunkAt(int x, int z) { return chunks.computeIfAbsent(new Pos(x, 0, z), pos -> new StandInChunk(x, z)); }

    @Override
    public Block getBlockAt(int x, int y, int z) { return new StandInBlock(this, x, y, z); }

    @Override
    public void setBiome(int x, int z, Biome biome) { biomes.put(new Pos(x, 0, z), biome); }

    @Override
    public Collection<Entity> getNearbyEntities(Location location, double x, double y, double z) {
        return Stream.concat(server.getOnlinePlayers().stream(), server.entities.stream()).filter(e -> {
            Location l = e.getLocation();
            return l.getWorld() == this && Math.abs(l.getX() - location.getX()) <= x && Math.abs(l.getY() - location.getY()) <= y
                    && Math.abs(l.getZ() - location.getZ()) <= z;
        }).toList();
    }

    @Override
    public List<Player> getPlayers() {
        return server.getOnlinePlayers().stream().filter(p -> p.getWorld() == this).map(Player.class::cast).toList();
    }

    @Override
    public Location getSpawnLocation() { return new Location(this, 0.5, 65, 0.5); }

    @Override
    public WorldBorder getWorldBorder() {
        return new WorldBorder() {
            @Override
            public double getSize() { return borderSize; }

            @Override
            public void setSize(double newSize) { borderSize = newSize; }
        };
    }

    @Override
    public Item dropItemNaturally(Location location, ItemStack item) {
        // The item is placed exactly at the given location, whereas Paper adds a small random
        // offset and motion to a natural drop.
        StandInItem dropped = new StandInItem(location.clone(), item.clone());
        server.addEntity(dropped);
        return dropped;
    }

    @Override
    public String toString() { return "StandInWorld{" + name + "}"; }

    private class StandInChunk implements Chunk {
        private final int x, z;

        StandInChunk(int x, int z) {
            this.x = x;
            this.z = z;
        }

        @Override
        public int getX() { return x; }

        @Override
        public int getZ() { return z; }

        // Only the highest block of each column is kept; columns with nothing in them give MIN_Y.
        @Override
        public ChunkSnapshot getChunkSnapshot(boolean includeMaxBlockY, boolean includeBiome, boolean includeBiomeTempRain) {
            // The three flags are ignored in this stub, and the snapshot holds only column
            // heights, unlike Paper, which copies block data.
            int[] highest = new int[256];
            Arrays.fill(highest, MIN_Y);
            types.keySet().stream().filter(p -> p.x() >> 4 == x && p.z() >> 4 == z)
                    .forEach(p -> highest[(p.x() & 15) * 16 + (p.z() & 15)] = Math.max(highest[(p.x() & 15) * 16 + (p.z() & 15)], p.y()));
            return (bx, bz) -> highest[bx * 16 + bz];
        }
    }
}
