/*
 * Applies the USE_LECTERN flag through checkIsland to taking a book from a lectern and to block
 * placements made while holding a writable or written book.
 */
package com.evtatia.islandcore.listenersv2.protection

import com.evtatia.islandcore.listenersv2.ListenersManager
import com.evtatia.islandcore.permissions.PermissionFlag.*
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import org.bukkit.Material
import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority
import org.bukkit.event.block.BlockPlaceEvent
import org.bukkit.event.player.PlayerTakeLecternBookEvent

class LecternListener: ListenersManager() {

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    fun onPlayerTakeBookFromLectern(e: PlayerTakeLecternBookEvent) {
        val u = e.player.asUser() ?: return

        // The lectern's location, not the player's, decides the island.
        checkIsland(e, u, e.lectern.location, USE_LECTERN, "&cYou can't use lecterns on this island.")
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    fun onPlaceBooksOnLectern(e: BlockPlaceEvent) {
        // A placement with any other item in hand returns before the User lookup.
        if(!(e.itemInHand.type == Material.WRITABLE_BOOK || e.itemInHand.type == Material.WRITTEN_BOOK)) return
        val u = e.player.asUser() ?: return

        // The placed block's location is checked, so the island where the block lands decides.
        checkIsland(e, u, e.block.location, USE_LECTERN, "&cYou can't use lecterns on this island.")
    }
}
