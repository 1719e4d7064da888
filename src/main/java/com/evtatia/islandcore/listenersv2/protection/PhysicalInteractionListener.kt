/*
 * Guards blocks set off by contact, either a player stepping on them or an entity acting for a
 * player. Both handlers narrow the event to a User and a block, then check picks the flag by block
 * type: farmland and turtle eggs count as breaking, any pressure plate is matched by name, and
 * tripwire falls under redstone. Other blocks are not checked.
 */
package com.evtatia.islandcore.listenersv2.protection

import com.evtatia.islandcore.listenersv2.ListenersManager
import com.evtatia.islandcore.permissions.PermissionFlag
import com.evtatia.skyblockapi.user.User
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import org.bukkit.Material
import org.bukkit.block.Block
import org.bukkit.event.Event
import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority
import org.bukkit.event.block.Action
import org.bukkit.event.entity.EntityInteractEvent
import org.bukkit.event.player.PlayerInteractEvent

class PhysicalInteractionListener : ListenersManager() {

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    fun onPhysicalInteract(e: PlayerInteractEvent) {
        // Only stepping on blocks counts here; clicks are left to BlockInteractionListener.
        if (e.action != Action.PHYSICAL) return
        // A PHYSICAL action carries the block stepped on; without one there is nothing to check.
        val block = e.clickedBlock ?: return
        val u = e.player.asUser() ?: return

        check(e, u, block)
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    fun onEntityInteract(e: EntityInteractEvent) {
        // A player's arrow on a pressure plate, or the mount a player rides, acts for that player.
        val u = (playerOf(e.entity) ?: playerOf(e.entity.passengers.firstOrNull()))?.asUser() ?: return

        check(e, u, e.block)
    }

    private fun check(e: Event, u: User, block: Block) {
        val type = block.type
        // Trampling damages these blocks, so it is judged as breaking with BREAK_BLOCKS.
        if (type == Material.FARMLAND || type == Material.TURTLE_EGG) {
            checkIsland(e, u, block.location, PermissionFlag.BREAK_BLOCKS, "&cYou can't trample blocks on this island.")
        } else if (type.name.endsWith("_PRESSURE_PLATE")) {
            checkIsland(e, u, block.location, PermissionFlag.USE_PRESSURE_PLATES, "&cYou can't use pressure plates on this island.")
        } else if (type == Material.TRIPWIRE) {
            checkIsland(e, u, block.location, PermissionFlag.USE_REDSTONE, "&cYou can't use tripwires on this island.")
        }
    }
}
