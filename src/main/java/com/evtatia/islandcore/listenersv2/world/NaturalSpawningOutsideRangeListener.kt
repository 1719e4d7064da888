/*
 * Cancels natural spawns in island worlds at locations that getIslandViaLocation maps to no
 * island. Spawns with any other reason, and natural spawns inside an island, go ahead.
 */
package com.evtatia.islandcore.listenersv2.world

import com.evtatia.islandcore.listenersv2.ListenersManager
import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority
import org.bukkit.event.entity.CreatureSpawnEvent

class NaturalSpawningOutsideRangeListener : ListenersManager() {


    @EventHandler(priority = EventPriority.LOWEST)
    fun onCreatureSpawn(e: CreatureSpawnEvent) {
        if (!im.isIslandWorld(e.location)) return

        if (e.spawnReason == CreatureSpawnEvent.SpawnReason.NATURAL) {
            if (im.getIslandViaLocation(e.location) == null)
                e.isCancelled = true
        }

    }


}
