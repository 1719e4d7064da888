/*
 * Both piston handlers call movesOutside, which cancels the move when any moved block starts or
 * ends outside the piston's island; pistons outside the island world are ignored.
 */
package com.evtatia.islandcore.listenersv2.world

import com.evtatia.islandcore.listenersv2.ListenersManager
import org.bukkit.block.Block
import org.bukkit.block.BlockFace
import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority
import org.bukkit.event.block.BlockPistonExtendEvent
import org.bukkit.event.block.BlockPistonRetractEvent

/**
 * Pistons can't move blocks out of their island or pull blocks in from outside it.
 */
class PistonPushListener : ListenersManager() {

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    fun onPistonExtend(e: BlockPistonExtendEvent) {
        if (movesOutside(e.block, e.blocks, e.direction)) e.isCancelled = true
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    fun onPistonRetract(e: BlockPistonRetractEvent) {
        if (movesOutside(e.block, e.blocks, e.direction)) e.isCancelled = true
    }

    private fun movesOutside(piston: Block, blocks: List<Block>, direction: BlockFace): Boolean {
        if (!im.isIslandWorld(piston.world)) return false
        // A piston on no island may move nothing.
        val island = im.getIslandViaLocation(piston.location) ?: return true

        // Each block is tested at its spot and one step toward direction, e.g. a border block
        // pushed east is refused when its east neighbour lies off the island.
        return blocks.any { !island.isInIsland(it.location) || !island.isInIsland(it.getRelative(direction).location) }
    }
}
