/*
 * Keeps tree and structure growth, and chorus flower spread, inside the island where the growth
 * starts, in island worlds only.
 */
package com.evtatia.islandcore.listenersv2.world

import com.evtatia.islandcore.listenersv2.ListenersManager
import org.bukkit.Material
import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority
import org.bukkit.event.block.BlockSpreadEvent
import org.bukkit.event.world.StructureGrowEvent

class TreesGrowingOutsideRangeListener : ListenersManager() {

    @EventHandler(priority = EventPriority.HIGH)
    fun onTreeGrow(e: StructureGrowEvent) {
        if (!im.isIslandWorld(e.world)) return
        // Growth that starts on no island is cancelled entirely.
        val optionalProtectedIsland = im.getIslandViaLocation(e.location)
        if (optionalProtectedIsland == null) {
            e.isCancelled = true
            return
        }

        // Otherwise only the blocks that land off the starting island, on another island or on
        // none, are removed, so the tree grows in part rather than not at all.
        e.blocks.removeIf { blockState ->
            val island = im.getIslandViaLocation(blockState.location)
            island == null || island != optionalProtectedIsland
        }
    }

    @EventHandler(priority = EventPriority.HIGH)
    fun onChorusGrow(e: BlockSpreadEvent) {
        if (!im.isIslandWorld(e.source.world)) return
        // Only spread from a chorus flower is checked; other spreading blocks pass.
        if (e.source.type != Material.CHORUS_FLOWER) return
        val optionalProtectedIsland = im.getIslandViaLocation(e.source.location)
        if (optionalProtectedIsland == null) {
            e.isCancelled = true
            return
        }
        val island = im.getIslandViaLocation(e.block.location)
        // Spread is cancelled when the new block lies on another island or on no island.
        if (island == null || island != optionalProtectedIsland) e.isCancelled = true
    }

}
