/*
 * Checks eggs under SPAWN_EGGS in two places. Each egg a player launches is checked at the
 * player's location at launch, and PlayerEggThrowEvent is checked at the egg's location.
 */
package com.evtatia.islandcore.listenersv2.protection

import com.evtatia.islandcore.listenersv2.ListenersManager
import com.evtatia.islandcore.permissions.PermissionFlag
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import org.bukkit.entity.Egg
import org.bukkit.entity.Player
import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority
import org.bukkit.event.entity.ProjectileLaunchEvent
import org.bukkit.event.player.PlayerEggThrowEvent

class EggListener : ListenersManager() {
    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    fun onEggThrow(e: PlayerEggThrowEvent) {
        val p = e.player
        p.asUser()?.apply {
            checkIsland(e, this, e.egg.location, PermissionFlag.SPAWN_EGGS, "&cYou can't throw eggs on this island.")
        } ?: return
    }

    /**
     * Runs at the default NORMAL priority without ignoreCancelled; shooters that are not players,
     * and projectiles other than eggs, return early.
     */
    @EventHandler
    fun onProjectileLaunchEvent(e: ProjectileLaunchEvent) {
        val p = e.entity.shooter as? Player ?: return
        if (e.entity !is Egg) return

        p.asUser()?.apply {
            // checkIsland is reached only when im.isIslandWorld accepts the player's location, and
            // the egg entity is removed only when checkIsland returns false.
            if (im.isIslandWorld(p.location) && !checkIsland(e, this, p.location, PermissionFlag.SPAWN_EGGS, "&cYou can't throw eggs on this island.")) {
                e.entity.remove()
            }
        } ?: return
    }
}
