/*
 * Checks dyeing under USE_DYE, both for dye or glow ink sacs right-clicked on signs and for sheep
 * being dyed, at LOWEST priority. Both checks use the player's location rather than the sign's or
 * the sheep's.
 */
package com.evtatia.islandcore.listenersv2.protection

import com.evtatia.islandcore.listenersv2.ListenersManager
import com.evtatia.islandcore.permissions.PermissionFlag
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import org.bukkit.Material
import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority
import org.bukkit.event.block.Action
import org.bukkit.event.entity.SheepDyeWoolEvent
import org.bukkit.event.player.PlayerInteractEvent

class DyeListener : ListenersManager() {

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    fun onPlayerInteract(e: PlayerInteractEvent) {
        val clickedBlock = e.clickedBlock
        val item = e.item
        // Interactions without a clicked block or without an item in use, such as clicking air,
        // return before any check.
        if (clickedBlock == null || item == null) return
        val p = e.player
        p.asUser()?.apply {

            // Matching goes by material name: OAK_SIGN and OAK_WALL_SIGN contain SIGN and RED_DYE
            // contains DYE, while GLOW_INK_SAC has to be listed on its own.
            if (e.action == Action.RIGHT_CLICK_BLOCK && clickedBlock.type.name.contains("SIGN")
                && (item.type.name.contains("DYE") || item.type == Material.GLOW_INK_SAC)) {
                checkIsland(e, this, p.location, PermissionFlag.USE_DYE, "&cYou can't use dye on this island.")
            }
        } ?: return

    }


    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    fun onPlayerInteract(e: SheepDyeWoolEvent) {
        // Dyeing that has no player behind it gets no check.
        val p = e.player ?: return
        p.asUser()?.apply {
            checkIsland(e, this, p.location, PermissionFlag.USE_DYE, "&cYou can't dye the sheep on this island.")
        } ?: return
    }
}
