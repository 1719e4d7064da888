package com.evtatia.islandcore

import org.bukkit.generator.ChunkGenerator

/**
 * Generates no blocks, so the island world stays void until schematics are pasted.
 */
class SkyblockGenerator : ChunkGenerator()
