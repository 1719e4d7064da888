/*
 * Looks at projectile launches and keeps only potions and experience bottles thrown by a player.
 * It passes the launch event to checkIsland with a flag chosen by projectile type and the
 * projectile's location at launch.
 */
package com.evtatia.islandcore.listenersv2.protection

import com.evtatia.islandcore.listenersv2.ListenersManager
import com.evtatia.islandcore.permissions.PermissionFlag
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import org.bukkit.entity.Player
import org.bukkit.entity.ThrownExpBottle
import org.bukkit.entity.ThrownPotion
import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority
import org.bukkit.event.entity.ProjectileLaunchEvent

class ThrowingListener : ListenersManager() {

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    fun onPlayerThrowPotion(e: ProjectileLaunchEvent) {

        // Throws from dispensers or mobs, and any other projectile such as an arrow, leave here
        // before the user lookup.
        if(e.entity.shooter !is Player || (e.entity !is ThrownPotion && e.entity !is ThrownExpBottle)) return
        val p = e.entity.shooter as Player

        val u = p.asUser() ?: return

        if(e.entity is ThrownPotion){
            checkIsland(e,u,e.entity.location,PermissionFlag.POTION_THROWING,"&cYou can't throw potions on this island.")
        }else if (e.entity is ThrownExpBottle){
            checkIsland(e,u,e.entity.location,PermissionFlag.EXPERIENCE_BOTTLE_THROWING,"&cYou can't throw experience bottles on this island.")

        }

    }

}
