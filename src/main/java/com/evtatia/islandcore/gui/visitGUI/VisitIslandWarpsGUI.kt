/*
 * Builds a 36-slot inventory that lists the warps of one island the viewing user may see, each as
 * a button that teleports them there. Warps are filtered first, so the layout depends only on the
 * filtered list. An empty list gets a red border and a barrier item; otherwise a gray border and
 * up to fourteen buttons are drawn.
 */
package com.evtatia.islandcore.gui.visitGUI

import com.github.supergluelib.foundation.util.ItemBuilder
import com.github.supergluelib.guis.GUI
import com.github.supergluelib.guis.getNextAvailableSlot
import com.github.supergluelib.guis.setBorder
import com.evtatia.islandcore.islands.Island
import com.evtatia.islandcore.islands.islandregistries.Warp
import com.evtatia.skyblockapi.user.User
import com.evtatia.skyblockapi.user.UserExtensions.asPlayer
import org.bukkit.Material
import org.bukkit.Material.*
import org.bukkit.inventory.Inventory

class VisitIslandWarpsGUI(
    var user: User,
    var island: Island,
) : GUI() {
    /**
     * Built once and shared by every instance of this GUI.
     */
    companion object {
        val noWarpsBarrier = ItemBuilder(RED_STAINED_GLASS_PANE, "&cThere are no warps available for you.").build()
        val noWarpsForYou = ItemBuilder(BARRIER, "&cThere are no warps available for you.").build()
        val barrier = ItemBuilder(GRAY_STAINED_GLASS_PANE, "&aList of warps available for you").build()
    }

    override fun generateInventory() : Inventory = createInventory("Warps of ${island.name} island.", 4 * 9) {
        // Without an online player the inventory is left with no items and no border.
        val player = user.asPlayer() ?: return@createInventory

        val warps = mutableListOf<Warp>()
        island.warps.values.forEach { warp ->
            // if player is not a member, hide warps that are private, and all of a closed island's
            if (!(island.isMember(user)) && (warp.isPrivate || !island.isOpen))
                return@forEach
            warps.add(warp)
        }
        if (warps.isEmpty()) {
            setBorder(noWarpsBarrier)
            // Slot 13 is the middle of the second row.
            setItem(4 * 3 + 1, noWarpsForYou)
            return@createInventory
        } else {
            setBorder(barrier)
        }

        // Buttons take the free slots from slot 10, the fourteen slots inside the border, so
        // there are no gaps.
        warps.take(14).forEach { warp ->
            setDynamicButton(getNextAvailableSlot(10), { ItemBuilder(
                Material.valueOf(warp.warpItem),
                "&a${warp.name}",
            ).lore(listOf("&7Click to teleport", "&7to this warp.")).itemName(warp.name).build() }).onClick {
                // Checked again at click time, so a member sees a closed island's warps but is
                // only teleported with the admin permission.
                if (island.isOpen || player.hasPermission("islandcore.admin"))
                    island.teleportToWarp(user, warp)
            }
        }
    }
}
