package com.evtatia.islandcore.listenersv2.world

import com.evtatia.islandcore.listenersv2.ListenersManager
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import org.bukkit.entity.Player
import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority
import org.bukkit.event.entity.EntityDamageByEntityEvent

/**
 * Players can't hurt each other in the island world, neither directly nor with projectiles.
 */
class PVPListener : ListenersManager() {

    /**
     * LOW priority runs this before most other handlers, and ignoreCancelled skips hits that are
     * already cancelled.
     */
    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    fun onPlayerDamagePlayer(e: EntityDamageByEntityEvent) {
        if (e.entity !is Player || !im.isIslandWorld(e.entity.location)) return
        // Only hits traced back to a player count; any other damager returns here.
        val attacker = playerOf(e.damager) ?: return
        // Hurting yourself, for example with your own arrow, is left alone.
        if (attacker == e.entity) return

        // The hit is cancelled even when the attacker has no user, because only the message needs
        // one.
        e.isCancelled = true
        val u = attacker.asUser() ?: return
        shouldSendMessage(u.uniqueId, "&cPvP is disabled on islands.", u)
    }
}
