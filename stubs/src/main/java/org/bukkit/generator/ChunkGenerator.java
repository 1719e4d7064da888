// Stand-in for Bukkit's org.bukkit.generator.ChunkGenerator (Paper API): nothing is generated unless a subclass says so, so an empty subclass makes a void world.
package org.bukkit.generator;

public abstract class ChunkGenerator {
}
