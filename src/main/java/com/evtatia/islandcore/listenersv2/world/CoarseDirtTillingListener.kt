package com.evtatia.islandcore.listenersv2.world

import com.evtatia.islandcore.listenersv2.ListenersManager
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import org.bukkit.Material
import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority
import org.bukkit.event.block.Action
import org.bukkit.event.player.PlayerInteractEvent

/**
 * Tilling coarse dirt turns it into dirt, which with the coarse dirt recipe would multiply dirt.
 */
class CoarseDirtTillingListener : ListenersManager() {

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    fun onCoarseDirtTill(e: PlayerInteractEvent) {
        if (e.action != Action.RIGHT_CLICK_BLOCK) return
        val clickedBlock = e.clickedBlock ?: return
        if (clickedBlock.type != Material.COARSE_DIRT) return
        // Every hoe material ends with _HOE.
        if (e.item?.type?.name?.endsWith("_HOE") != true) return
        // Outside the island world, tilling stays vanilla.
        if (!im.isIslandWorld(clickedBlock.world)) return
        val user = e.player.asUser() ?: return

        // Cancelled for everyone in the island world, owners included; no island permission is
        // consulted.
        e.isCancelled = true
        shouldSendMessage(user.uniqueId, "&cYou can't till coarse dirt on this island.", user)
    }
}
