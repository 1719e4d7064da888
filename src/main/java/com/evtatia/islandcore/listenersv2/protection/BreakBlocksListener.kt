/*
 * Checks block, hanging-entity and vehicle breaking against island permission flags: each handler
 * finds the responsible player, turns them into a User, and skips the event when there is none,
 * then passes the event, location, flag and message to checkIsland. Handlers run at LOW and skip
 * events already cancelled.
 */
package com.evtatia.islandcore.listenersv2.protection

import com.evtatia.islandcore.listenersv2.ListenersManager
import com.evtatia.islandcore.permissions.PermissionFlag
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import org.bukkit.Material
import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority
import org.bukkit.event.block.BlockBreakEvent
import org.bukkit.event.hanging.HangingBreakByEntityEvent
import org.bukkit.event.vehicle.VehicleDamageEvent

class BreakBlocksListener : ListenersManager() {

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    fun onBlockBreak(e: BlockBreakEvent) {
        // A player that asUser maps to no User is not checked.
        val u = e.player.asUser() ?: return

        // Spawners have their own flag; every other block needs BREAK_BLOCKS.
        if (e.block.type == Material.SPAWNER)
            checkIsland(e, u, e.block.location, PermissionFlag.BREAK_SPAWNERS, "&cYou can't break spawners on this island!")
        else
            checkIsland(e, u, e.block.location, PermissionFlag.BREAK_BLOCKS, "&cYou can't break blocks on this island!")
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    fun onHangingBreak(e: HangingBreakByEntityEvent) {
        // Frames and paintings broken by a player or by a player's projectile count as breaking.
        val u = playerOf(e.remover)?.asUser() ?: return

        // The frame or painting's own location is checked, not the remover's.
        checkIsland(e, u, e.entity.location, PermissionFlag.BREAK_BLOCKS, "&cYou can't break blocks on this island!")
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    fun onVehicleDamage(e: VehicleDamageEvent) {
        // Vehicles use USE_VEHICLES, not BREAK_BLOCKS; damage with no player behind it is not
        // checked.
        val u = playerOf(e.attacker)?.asUser() ?: return

        checkIsland(e, u, e.vehicle.location, PermissionFlag.USE_VEHICLES, "&cYou can't break vehicles on this island!")
    }
}
