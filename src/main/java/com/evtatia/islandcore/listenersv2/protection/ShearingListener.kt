/*
 * Sends each player shearing event whose player resolves to a user to checkIsland, with the
 * SHEEP_SHEARING flag, the sheared entity's location and a denial message.
 */
package com.evtatia.islandcore.listenersv2.protection

import com.evtatia.islandcore.listenersv2.ListenersManager
import com.evtatia.islandcore.permissions.PermissionFlag
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority
import org.bukkit.event.player.PlayerShearEntityEvent

class ShearingListener : ListenersManager() {

    @EventHandler(priority = EventPriority.LOW)
    fun onShear(e: PlayerShearEntityEvent){
        val p = e.player
        // A player with no user ends the handler without any check.
        val u = p.asUser() ?: return

        checkIsland(e,u,e.entity.location,PermissionFlag.SHEEP_SHEARING,"&cYou can't shear sheep on this island.")
    }
}
