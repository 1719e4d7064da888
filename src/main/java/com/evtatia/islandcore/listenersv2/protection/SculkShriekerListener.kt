/*
 * Filters block game events so that only a player setting off a sculk shrieker in an island world
 * reaches ListenerUtil.checkIsland. That call gets the event, the player's user, the shrieker's
 * location and the ACTIVATE_SCULK_SENSOR flag.
 */
package com.evtatia.islandcore.listenersv2.protection

import com.evtatia.islandcore.listenersv2.ListenerUtil
import com.evtatia.islandcore.listenersv2.ListenersManager
import com.evtatia.islandcore.permissions.PermissionFlag
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import org.bukkit.Material
import org.bukkit.entity.Player
import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority
import org.bukkit.event.block.BlockReceiveGameEvent

class SculkShriekerListener : ListenersManager() {

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    fun onSculkShrieker(e: BlockReceiveGameEvent){
        if(!im.isIslandWorld(e.block.world)) return

        if(e.block.type != Material.SCULK_SHRIEKER) return
        // A source that is not a player, or no entity at all, returns here, so the cast below
        // cannot fail.
        if(e.entity == null || e.entity !is Player) return
        val p = e.entity as Player

        val u = p.asUser() ?: return

        ListenerUtil.checkIsland(e, u,e.block.location, PermissionFlag.ACTIVATE_SCULK_SENSOR,"")
    }

}
