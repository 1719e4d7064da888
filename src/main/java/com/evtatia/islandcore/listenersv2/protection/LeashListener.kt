/*
 * Applies the USE_LEAD flag through checkIsland to attaching a lead, removing it and tying it to a
 * fence. The location of the leashed entity, or of the leash knot, picks the island.
 */
package com.evtatia.islandcore.listenersv2.protection

import com.evtatia.islandcore.listenersv2.ListenersManager
import com.evtatia.islandcore.permissions.PermissionFlag.*
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import org.bukkit.entity.EntityType
import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority
import org.bukkit.event.entity.PlayerLeashEntityEvent
import org.bukkit.event.hanging.HangingPlaceEvent
import org.bukkit.event.player.PlayerUnleashEntityEvent

class LeashListener: ListenersManager() {

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    fun onLeash(e: PlayerLeashEntityEvent) {
        val u = e.player.asUser() ?: return

        checkIsland(e, u, e.entity.location, USE_LEAD, "&cYou can't use the leash on this island.")
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    fun onUnleash(e: PlayerUnleashEntityEvent) {
        val u = e.player.asUser() ?: return

        // Unleashing is checked with the same flag as leashing, so a player without it can neither
        // attach nor remove a lead.
        checkIsland(e, u, e.entity.location, USE_LEAD, "&cYou can't use the leash on this island.")
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    fun onPlayerLeashHitch(e: HangingPlaceEvent) {
        // Other hanging entities, such as paintings or item frames, are left to other listeners.
        if(e.entity.type != EntityType.LEASH_KNOT) return
        // The placer can be null, and then no check runs.
        val u = e.player?.asUser() ?: return

        checkIsland(e, u, e.entity.location, USE_LEAD, "&cYou can't use the leash on this island.")
    }
}
