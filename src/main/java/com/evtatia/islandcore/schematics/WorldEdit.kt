package com.evtatia.islandcore.schematics

import com.evtatia.islandcore.islands.Island
import org.bukkit.Location
import java.io.File

/**
 * Pastes schematic files for islands.
 */
interface WorldEdit {
    /**
     * Schematic, for one, returns quietly when the file can't be read.
     */
    fun paste(file: File, location: Location, island: Island)
}
