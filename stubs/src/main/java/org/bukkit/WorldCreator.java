// Stand-in for Bukkit's org.bukkit.WorldCreator (Paper API), written for IslandCore's calls.
package org.bukkit;

import org.bukkit.generator.ChunkGenerator;

// Stand-in worlds hold only what is placed in them, so type, structures and environment change nothing.
public class WorldCreator {
    private final String name;
    private ChunkGenerator generator;

    /**
     * Takes a null name; Bukkit throws IllegalArgumentException.
     */
    public WorldCreator(String name) { this.name = name; }

    public String name() { return name; }

    public WorldCreator type(WorldType type) { return this; }

    public WorldCreator generateStructures(boolean generate) { return this; }

    public ChunkGenerator generator() { return generator; }

    public WorldCreator generator(ChunkGenerator generator) {
        this.generator = generator;
        return this;
    }

    public WorldCreator environment(World.Environment env) { return this; }

    public World createWorld() { return Bukkit.getServer().createWorld(this); }
}
