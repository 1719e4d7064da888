/*
 * Limits wither damage to terrain in island worlds.
 */
package com.evtatia.islandcore.listenersv2.world

import com.evtatia.islandcore.listenersv2.ListenersManager
import org.bukkit.entity.EntityType
import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority
import org.bukkit.event.entity.EntityChangeBlockEvent
import org.bukkit.event.entity.EntityExplodeEvent

class WitherListener : ListenersManager() {

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    fun onExplosion(e: EntityExplodeEvent) {
        if (!im.isIslandWorld(e.location)) return
        if (e.entityType != EntityType.WITHER_SKULL && e.entityType != EntityType.WITHER) return
        // Clearing the block list keeps the explosion itself but breaks no blocks; only wither and
        // wither skull explosions are affected.
        e.blockList().clear()
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    fun onWitherChangeBlocks(e: EntityChangeBlockEvent) {
        if (!im.isIslandWorld(e.block.world)) return
        // Assigned rather than only set to true. Because ignoreCancelled skips cancelled events,
        // changes by other entities stay uncancelled and only wither block changes are blocked.
        e.isCancelled = e.entityType == EntityType.WITHER
    }

}
