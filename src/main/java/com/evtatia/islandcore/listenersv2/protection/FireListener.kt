/*
 * Stops fire from spreading or burning and checks player actions involving fire against island
 * permission flags. Burning, fire spread and every ignition are cancelled with no permission
 * check. onPlayerInteract passes two cases to checkIsland: a right-click on a block with flint and
 * steel or a fire charge, under USE_FLINT, and fire blocks in the player's line of sight, under
 * EXTINGUISH_FIRE. Both checks use the player's own location rather than the clicked block's.
 * Lightning strike events are set to not cancelled.
 */
package com.evtatia.islandcore.listenersv2.protection

import com.evtatia.islandcore.IslandCore
import com.evtatia.islandcore.listenersv2.ListenersManager
import com.evtatia.islandcore.permissions.PermissionFlag
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import org.bukkit.Material
import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority
import org.bukkit.event.block.Action
import org.bukkit.event.block.BlockBurnEvent
import org.bukkit.event.block.BlockIgniteEvent
import org.bukkit.event.block.BlockSpreadEvent
import org.bukkit.event.player.PlayerInteractEvent
import org.bukkit.event.weather.LightningStrikeEvent
import org.bukkit.util.BlockIterator

class FireListener : ListenersManager() {
    val main = IslandCore.getInstance()

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    fun onBlockBurn(e: BlockBurnEvent) {
        // Applies to every block and every source of burning, whoever owns the island.
        e.isCancelled = true
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    fun onBlockSpread(e: BlockSpreadEvent) {
        // Only fire spread; grass, kelp, bamboo and chorus spread are left to their own rules.
        if (e.source.type != Material.FIRE) return
        e.isCancelled = true
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    fun onBlockIgnite(e: BlockIgniteEvent) {
        // Every ignition is cancelled whatever its cause, separately from the USE_FLINT check in
        // onPlayerInteract.
        e.isCancelled = true
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    fun onPlayerInteract(e: PlayerInteractEvent) {
        // Interactions by players that asUser cannot resolve get no checks.
        val player = e.player.asUser() ?: return
        if (e.action == Action.RIGHT_CLICK_BLOCK) {
            if (e.material === Material.FLINT_AND_STEEL || e.material === Material.FIRE_CHARGE) {
                checkIsland(
                        e,
                        player,
                        e.player.location,
                        PermissionFlag.USE_FLINT,
                        "&cYou can't use flint on this island."
                )
            }
        }
        try {
            // BlockIterator walks the blocks along the player's line of sight, up to 10 blocks
            // away. This happens for every interact action, not only right-clicks, and each fire
            // block on that line starts its own check. Any exception during the walk ends it
            // silently.
            val iter = BlockIterator(e.player, 10)
            while (iter.hasNext()) {
                val block = iter.next()
                if (block.type === Material.FIRE) {
                    checkIsland(
                            e,
                            player,
                            e.player.location,
                            PermissionFlag.EXTINGUISH_FIRE,
                            "&cYou can't extinguish fire on this island."
                    )
                }
            }
        } catch (ignored: Exception) {
        }

    }

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    fun onLightningStrikeEvent(e: LightningStrikeEvent) {
        e.isCancelled = false
    }
}
