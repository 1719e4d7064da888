/*
 * Handles block-form events in island worlds. Checks run in order: the formed type must be
 * cobblestone, the world must pass im.isIslandWorld, and an island must exist at the block; any
 * failing check returns early and leaves the event unchanged.
 */
package com.evtatia.islandcore.listenersv2.levels

import com.evtatia.islandcore.listenersv2.ListenersManager
import org.bukkit.Material
import org.bukkit.event.EventHandler
import org.bukkit.event.block.BlockFormEvent

class CobblestoneListener : ListenersManager() {
    // Replaces generated cobblestone on islands with the block picked by the island's level
    @EventHandler
    fun onBlockForm(event: BlockFormEvent) {
        val cobblestone = Material.COBBLESTONE
        if (event.newState.type != cobblestone) return
        val block = event.block.takeIf { im.isIslandWorld(it.world) } ?: return
        val island = im.getIsland(block.location) ?: return
        val newBlock = island.levelHandler.newBlockType
        // A null block type from the level handler keeps the normal cobblestone.
        if(newBlock != null){
            event.newState.type = newBlock
        }
    }
}
