/*
 * Three handlers pass the event to checkIsland with ASSEMBLE_PORTALS: a player lighting a portal,
 * putting an eye of ender into an end portal frame, or going through a portal. Each one finds a
 * User first and skips the event without one.
 */
package com.evtatia.islandcore.listenersv2.protection

import com.evtatia.islandcore.listenersv2.ListenersManager
import com.evtatia.islandcore.permissions.PermissionFlag
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import org.bukkit.Material
import org.bukkit.entity.Player
import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority
import org.bukkit.event.block.Action
import org.bukkit.event.player.PlayerInteractEvent
import org.bukkit.event.player.PlayerPortalEvent
import org.bukkit.event.world.PortalCreateEvent

/**
 * Building and using portals on an island both need ASSEMBLE_PORTALS.
 */
class PortalListener : ListenersManager() {

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    fun onPortalCreate(e: PortalCreateEvent) {
        // Portals lit by a player; portals made by the world itself are not checked.
        val p = e.entity as? Player ?: return
        val u = p.asUser() ?: return

        // The first block of the new portal decides which location is checked; when the block list
        // is empty, the player's own location is used.
        checkIsland(e, u, e.blocks.firstOrNull()?.location ?: p.location, PermissionFlag.ASSEMBLE_PORTALS, "&cYou can't assemble portals on this island.")
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    fun onEyeOfEnderPlace(e: PlayerInteractEvent) {
        val block = e.clickedBlock ?: return
        // Only a right click on an end portal frame while holding an eye of ender counts; every
        // other click returns before the user lookup.
        if (e.action != Action.RIGHT_CLICK_BLOCK || block.type != Material.END_PORTAL_FRAME || e.item?.type != Material.ENDER_EYE) return
        val u = e.player.asUser() ?: return

        checkIsland(e, u, block.location, PermissionFlag.ASSEMBLE_PORTALS, "&cYou can't assemble portals on this island.")
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    fun onPlayerPortal(e: PlayerPortalEvent) {
        val u = e.player.asUser() ?: return

        // The check runs where the player leaves from, so the source island decides whatever the
        // destination is.
        checkIsland(e, u, e.from, PermissionFlag.ASSEMBLE_PORTALS, "&cYou can't use portals on this island.")
    }
}
