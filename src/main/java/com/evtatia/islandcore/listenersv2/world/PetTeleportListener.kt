/*
 * Keeps tamed pets on their island: a teleport that starts in the island world is cancelled unless
 * it ends on the same island it began on.
 */
package com.evtatia.islandcore.listenersv2.world

import com.evtatia.islandcore.listenersv2.ListenersManager
import org.bukkit.entity.Tameable
import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority
import org.bukkit.event.entity.EntityTeleportEvent

class PetTeleportListener : ListenersManager() {

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    fun onPetTeleport(e: EntityTeleportEvent) {
        // Tamed pets follow their owner only within the island they are on.
        val pet = e.entity as? Tameable ?: return
        if (!pet.isTamed || !im.isIslandWorld(e.from)) return

        val toIsland = im.getIslandViaLocation(e.to)
        // Landing on no island is refused even when the pet also started on none.
        if (toIsland == null || toIsland != im.getIslandViaLocation(e.from)) e.isCancelled = true
    }
}
