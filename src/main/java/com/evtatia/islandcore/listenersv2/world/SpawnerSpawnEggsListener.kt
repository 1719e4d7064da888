/*
 * Stops players from changing a spawner's mob by using a spawn egg on it in island worlds, unless
 * they hold the islandcore.bypass.spawner permission.
 */
package com.evtatia.islandcore.listenersv2.world

import com.evtatia.islandcore.listenersv2.ListenersManager
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import org.bukkit.Material
import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority
import org.bukkit.event.player.PlayerInteractEvent

class SpawnerSpawnEggsListener : ListenersManager() {

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    fun onSpawnerChange(e: PlayerInteractEvent) {
        val player = e.player
        // Players without a user object are never blocked here.
        val user = player.asUser() ?: return
        if (e.clickedBlock == null) return
        val clickedBlock = e.clickedBlock!!
        if (clickedBlock.type != Material.SPAWNER) return
        if (e.item == null) return
        val item = e.item!!
        // Matches any material whose name ends in _SPAWN_EGG, such as ZOMBIE_SPAWN_EGG.
        if (!item.type.toString().endsWith("_SPAWN_EGG")) return
        if (!im.isIslandWorld(clickedBlock.world)) return
        if (e.player.hasPermission("islandcore.bypass.spawner")) return
        e.isCancelled = true
        // The denial message goes through shouldSendMessage, keyed by the player's UUID, instead
        // of being sent directly.
        shouldSendMessage(user.uniqueId, "&cYou are not allowed to change spawner's entity using spawn eggs.", user)
    }
}
