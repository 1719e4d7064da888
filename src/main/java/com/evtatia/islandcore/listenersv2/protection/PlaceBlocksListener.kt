package com.evtatia.islandcore.listenersv2.protection

import com.evtatia.islandcore.listenersv2.ListenersManager
import com.evtatia.islandcore.permissions.PermissionFlag
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import org.bukkit.entity.EntityType
import org.bukkit.entity.Player
import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority
import org.bukkit.event.block.BlockPlaceEvent
import org.bukkit.event.block.EntityBlockFormEvent
import org.bukkit.event.hanging.HangingPlaceEvent

/**
 * Placing blocks, frost walker ice, item frames and paintings all need PLACE_BLOCKS at the placed
 * location.
 */
class PlaceBlocksListener : ListenersManager() {

    /**
     * Also receives multi-block placements (beds, doors), which are BlockPlaceEvents too.
     */
    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    fun onBlockPlace(e: BlockPlaceEvent) {
        val u = e.player.asUser() ?: return

        // Checked where the block lands, not where the player stands.
        checkIsland(e, u, e.block.location, PermissionFlag.PLACE_BLOCKS, "&cYou can't place blocks on this island.")
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    fun onFrostWalker(e: EntityBlockFormEvent) {
        // Ice formed under a player's frost walker boots is placing blocks, silently.
        val p = e.entity as? Player ?: return
        val u = p.asUser() ?: return

        checkIsland(e, u, e.block.location, PermissionFlag.PLACE_BLOCKS, "")
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    fun onHangingPlace(e: HangingPlaceEvent) {
        // Leash knots belong to LeashListener; frames and paintings are placed blocks.
        if (e.entity.type == EntityType.LEASH_KNOT) return
        // Hanging entities placed without a player are not checked.
        val u = e.player?.asUser() ?: return

        checkIsland(e, u, e.entity.location, PermissionFlag.PLACE_BLOCKS, "&cYou can't place blocks on this island.")
    }
}
