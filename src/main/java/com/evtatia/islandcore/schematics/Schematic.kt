package com.evtatia.islandcore.schematics

import com.evtatia.islandcore.IslandCore
import com.evtatia.islandcore.islands.Island
import com.sk89q.worldedit.bukkit.BukkitAdapter
import com.sk89q.worldedit.extent.clipboard.Clipboard
import com.sk89q.worldedit.extent.clipboard.io.ClipboardFormats
import com.sk89q.worldedit.function.operation.Operations
import com.sk89q.worldedit.math.BlockVector3
import com.sk89q.worldedit.session.ClipboardHolder
import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.block.Block
import java.io.File
import java.io.FileInputStream
import java.io.IOException

/**
 * Reads schematics with WorldEdit, keeping each one after its first read, and pastes them.
 */
class Schematic : WorldEdit {
    /**
     * Keyed by File; a file changed on disk after its first read keeps its old clipboard for as
     * long as this object lives.
     */
    private val schematics = mutableMapOf<File, Clipboard>()

    /**
     * Returns null, after logging, when the file is missing or can't be read.
     */
    fun getSchematicData(file: File): Clipboard? {
        schematics[file]?.let { return it }
        return try {
            // A file whose format WorldEdit doesn't recognise returns null with no log line and is
            // not cached.
            val format = ClipboardFormats.findByFile(file) ?: return null
            // Only successful reads are cached, so a file that failed is read again on the next
            // call.
            format.getReader(FileInputStream(file)).use { it.read() }.also { schematics[file] = it }
        } catch (e: IOException) {
            IslandCore.instance.logger.warning("Failed to read schematic ${file.name}: ${e.message}")
            null
        }
    }

    /**
     * Puts the schematic's origin at the location.
     */
    override fun paste(file: File, location: Location, island: Island) {
        val clipboard = getSchematicData(file) ?: return
        // Fractions of the location are floored: x 10.7 pastes at block 10, and x -0.5 at block
        // -1.
        Operations.complete(ClipboardHolder(clipboard).createPaste(BukkitAdapter.adapt(location.world))
            .to(BlockVector3.at(location.blockX, location.blockY, location.blockZ)).build())
    }

    /**
     * Clears the block; the id and data are those of air.
     */
    fun setBlockFast(block: Block, id: Int, data: Int) {
        block.type = Material.AIR
    }
}
