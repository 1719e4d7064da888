/*
 * Checks ACTIVATE_SCULK_SENSOR when a player sets off a sculk sensor in the island world, at the
 * sensor's location.
 */
package com.evtatia.islandcore.listenersv2.protection

import com.evtatia.islandcore.listenersv2.ListenersManager
import com.evtatia.islandcore.permissions.PermissionFlag
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import org.bukkit.Material
import org.bukkit.entity.Player
import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority
import org.bukkit.event.block.BlockReceiveGameEvent

class SculkSensorListener : ListenersManager() {

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    fun onSculkSensor(e: BlockReceiveGameEvent){
        // Sensors outside the island world are never checked.
        if(!im.isIslandWorld(e.block.world)) return

        // Both plain and calibrated sensors count; other blocks that receive game events are
        // ignored.
        if(e.block.type != Material.SCULK_SENSOR && e.block.type != Material.CALIBRATED_SCULK_SENSOR) return
        // Only players are checked against island permissions.
        val p = e.entity as? Player ?: return

        val u = p.asUser() ?: return

        checkIsland(e, u, e.block.location, PermissionFlag.ACTIVATE_SCULK_SENSOR, "")
    }
}
