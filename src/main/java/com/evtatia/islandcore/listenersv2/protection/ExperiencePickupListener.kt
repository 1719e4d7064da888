/*
 * Keeps experience orbs from homing in on a player where PICKUP_XP is denied, judged at the orb's
 * location rather than the player's.
 */
package com.evtatia.islandcore.listenersv2.protection

import com.evtatia.islandcore.listenersv2.ListenersManager
import com.evtatia.islandcore.permissions.PermissionFlag
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import org.bukkit.entity.ExperienceOrb
import org.bukkit.entity.Player
import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority
import org.bukkit.event.entity.EntityTargetLivingEntityEvent

open class ExperiencePickupListener : ListenersManager() {
    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    fun onExperienceOrbTargetPlayer(e: EntityTargetLivingEntityEvent) {
        if (e.target is Player && e.entity is ExperienceOrb) {
            val p = e.target as Player
            p.asUser()?.apply {
                val orb = e.entity as ExperienceOrb

                // checkIsland runs only when im.isIslandWorld accepts the orb's location; when it
                // returns false, the target is cleared so the orb no longer targets this player.
                if (im.isIslandWorld(orb.location) && !checkIsland(e, this, orb.location, PermissionFlag.PICKUP_XP, "")) {
                    e.target = null
                }
            } ?: return
        }
    }
}
