/*
 * Checks elytra use under USE_ELYTRA. Starting to glide is checked at the player's location, and a
 * teleport made while gliding is checked at its destination.
 */
package com.evtatia.islandcore.listenersv2.protection

import com.evtatia.islandcore.listenersv2.ListenersManager
import com.evtatia.islandcore.permissions.PermissionFlag
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import org.bukkit.entity.Player
import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority
import org.bukkit.event.entity.EntityToggleGlideEvent
import org.bukkit.event.player.PlayerTeleportEvent

class ElytraListener : ListenersManager() {
    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    fun onGlide(e: EntityToggleGlideEvent) {
        if (e.entity is Player) {
            val p = e.entity as Player
            p.asUser()?.apply {
                // When im.isIslandWorld accepts the location and checkIsland returns false,
                // gliding is also switched off on the player directly.
                if (im.isIslandWorld(p.location) && !checkIsland(e, this, p.location, PermissionFlag.USE_ELYTRA, "&cYou can't use elytra on this island.")) {
                    p.isGliding = false
                }

            } ?: return
        }
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    fun onGliding(e: PlayerTeleportEvent) {
        // A teleport gets no check if im.isIslandWorld rejects its destination or the player is
        // not gliding.
        if (im.isIslandWorld(e.to) && e.player.isGliding) {
            val p = e.player
            p.asUser()?.apply {
                // The location checked is the destination, where the player arrives gliding.
                checkIsland(e, this, e.to, PermissionFlag.USE_ELYTRA, "&cYou can't use elytra on this island.")
            } ?: return
        }
    }
}
