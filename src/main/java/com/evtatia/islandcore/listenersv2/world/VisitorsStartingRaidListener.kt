/*
 * Stops players from starting raids on islands they are not members of, in island worlds.
 */
package com.evtatia.islandcore.listenersv2.world

import com.evtatia.islandcore.listenersv2.ListenersManager
import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority
import org.bukkit.event.raid.RaidTriggerEvent

class VisitorsStartingRaidListener: ListenersManager() {

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    fun onRaidTrigger(event: RaidTriggerEvent) {
        if (!im.isIslandWorld(event.world)) return
        // Uses the player's position. On an island, the trigger is cancelled unless the player is
        // a key in that island's members map; off every island it goes ahead.
        val island = im.getIslandViaLocation(event.player.location)
        if (island != null) {
            if (!island.members.containsKey(event.player.uniqueId)) {
                event.isCancelled = true
            }
        }
    }

}
