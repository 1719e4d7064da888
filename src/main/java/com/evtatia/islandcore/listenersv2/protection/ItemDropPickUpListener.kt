/*
 * Checks item drops and item pickups by players against the DROP_ITEMS and PICKUP_ITEMS flags
 * through checkIsland, judging the island by where the item entity is.
 */
package com.evtatia.islandcore.listenersv2.protection

import com.evtatia.islandcore.listenersv2.ListenersManager
import com.evtatia.islandcore.permissions.PermissionFlag.*
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import org.bukkit.entity.Player
import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority
import org.bukkit.event.entity.EntityPickupItemEvent
import org.bukkit.event.player.PlayerDropItemEvent

class ItemDropPickUpListener: ListenersManager() {

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    fun onDrop(e: PlayerDropItemEvent) {
        // Players without a User record drop items without a check.
        val u = e.player.asUser() ?: return

        checkIsland(e, u, e.itemDrop.location, DROP_ITEMS, "&cYou can't drop items on this island.")
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    fun onPickup(e: EntityPickupItemEvent) {
        // Pickups by mobs and other non-player entities are never checked.
        if(e.entity !is Player) return

        val u = (e.entity as Player).asUser() ?: return
        // The item's location, not the player's, decides which island's flag applies.
        checkIsland(e, u, e.item.location, PICKUP_ITEMS, "&cYou can't pickup items on this island.")
    }
}
