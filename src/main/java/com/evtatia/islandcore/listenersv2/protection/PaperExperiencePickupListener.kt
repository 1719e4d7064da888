/*
 * Checks experience orbs a player picks up against the PICKUP_XP flag, handing the event to
 * checkIsland.
 */
package com.evtatia.islandcore.listenersv2.protection

import com.destroystokyo.paper.event.player.PlayerPickupExperienceEvent
import com.evtatia.islandcore.listenersv2.ListenersManager
import com.evtatia.islandcore.permissions.PermissionFlag
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority

/**
 * Paper's pickup event catches orbs that reach the player without targeting them first.
 */
class PaperExperiencePickupListener : ListenersManager() {

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    fun onPlayerPickupExperience(e: PlayerPickupExperienceEvent) {
        val u = e.player.asUser() ?: return

        // The orb's location, not the player's, decides where the flag is checked.
        checkIsland(e, u, e.experienceOrb.location, PermissionFlag.PICKUP_XP, "")
    }
}
