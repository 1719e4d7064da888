/*
 * Stops creeper explosions in island worlds from breaking blocks by emptying the block list and
 * cancelling the event. Explosions from other entities, or outside island worlds, are left alone.
 */
package com.evtatia.islandcore.listenersv2.world

import com.evtatia.islandcore.listenersv2.ListenersManager
import org.bukkit.entity.EntityType
import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority
import org.bukkit.event.entity.EntityExplodeEvent

class CreeperListener : ListenersManager() {
    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    fun onExplosion(e: EntityExplodeEvent) {

        if (e.entityType == EntityType.CREEPER && im.isIslandWorld(e.location)) {
            e.blockList().clear()
            e.isCancelled = true
            return
        }
    }
}
