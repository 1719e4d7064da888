/*
 * Cancels dispensers in island worlds that release a water, lava or powder snow bucket toward a
 * location with no island, or one on a different island than the dispenser.
 */
package com.evtatia.islandcore.listenersv2.world

import com.evtatia.islandcore.listenersv2.ListenersManager
import org.bukkit.Material
import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority
import org.bukkit.event.block.BlockDispenseEvent

class LiquidsFlowingOutListener : ListenersManager() {

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    fun onDispenserLiquid(event: BlockDispenseEvent) {
        val from = event.block.location
        if (!im.isIslandWorld(from)) return
        // The target is the dispense velocity turned into a location in the dispenser's world.
        val to = event.velocity.toLocation(event.block.world)

        if(event.item.type != Material.WATER_BUCKET &&
            event.item.type != Material.LAVA_BUCKET &&
            event.item.type != Material.POWDER_SNOW_BUCKET) return

        val fromIsland = im.getIslandViaLocation(from)
        val toIsland = im.getIslandViaLocation(to)

        // Example: a dispenser on island A aiming at island B cancels because the islands differ,
        // and a target with no island cancels whatever the source is.
        if (toIsland == null || fromIsland != null && fromIsland != toIsland) event.isCancelled = true
    }
}
