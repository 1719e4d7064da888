/*
 * Checks ender pearl and chorus fruit teleports against each one's own permission flag, handing
 * the destination location to checkIsland. Teleports with any other cause pass through without a
 * check.
 */
package com.evtatia.islandcore.listenersv2.protection

import com.evtatia.islandcore.listenersv2.ListenersManager
import com.evtatia.islandcore.permissions.PermissionFlag
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority
import org.bukkit.event.player.PlayerTeleportEvent

class TeleportationListener: ListenersManager() {

    /**
     * With ignoreCancelled, a teleport that earlier handlers already cancelled never reaches this
     * HIGH-priority handler.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    fun onPlayerTeleport(e: PlayerTeleportEvent) {

        val p = e.player
        val u = p.asUser() ?: return
        if(e.cause == PlayerTeleportEvent.TeleportCause.ENDER_PEARL){
            checkIsland(e,u,e.to,PermissionFlag.USE_ENDER_PEARL,"&cYou can't use ender pearls on this island.")
        }else if(e.cause == PlayerTeleportEvent.TeleportCause.CHORUS_FRUIT){
            checkIsland(e,u,e.to,PermissionFlag.USE_CHORUS_FRUIT,"&cYou can't use chorus fruit on this island.")
        }
    }
}
