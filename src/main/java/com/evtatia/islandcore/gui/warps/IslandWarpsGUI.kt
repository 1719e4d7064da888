/*
 * Builds a 27-slot warp menu for one island, filtered by the instance's SortType. The border pane
 * and barrier items show whether the island has no warps at all or only none matching the filter.
 * The compass in slot 22 never changes the filter in place; it opens a fresh GUI with the next
 * SortType, so each view is rebuilt from island.warps. Warp buttons teleport on left click and
 * open IslandWarpEditorGUI on right click when the user holds EDIT_WARPS.
 */
package com.evtatia.islandcore.gui.warps

import com.github.supergluelib.foundation.util.ItemBuilder
import com.github.supergluelib.guis.GUI
import com.github.supergluelib.guis.getNextAvailableSlot
import com.github.supergluelib.guis.setBorder
import com.evtatia.islandcore.islands.Island
import com.evtatia.islandcore.islands.islandmanager.IslandManager
import com.evtatia.islandcore.islands.islandregistries.Warp
import com.evtatia.islandcore.permissions.PermissionFlag
import com.evtatia.skyblockapi.user.User
import org.bukkit.Material
import org.bukkit.inventory.Inventory
import org.bukkit.inventory.ItemStack

/**
 * sort is fixed for the life of this instance; switching filters always goes through a new
 * IslandWarpsGUI rather than changing this one.
 */
class IslandWarpsGUI(val user: User, val island: Island, val sort: SortType = SortType.All) : GUI() {
    override fun generateInventory(): Inventory {
        return createInventory("Warps of your island", 27) {
            val hasWarps = island.warps.isNotEmpty()
            // Border colour depends on the unfiltered warp map, so a Private or Public view with
            // no matches still gets the gray pane.
            this.setBorder(if(hasWarps) warpsPane else noWarps)
            this.setItem(4, info(user))
            this.setDynamicButton(22, { getSortItem(sort) })
                .onClick {
                    when (sort) {
                        // Cycle order is All to Private to Public and back to All, matching the
                        // lore text in getSortItem.
                        SortType.All -> IslandWarpsGUI(user, island, SortType.Private).open(it.player)
                        SortType.Private -> IslandWarpsGUI(user, island, SortType.Public).open(it.player)
                        SortType.Public -> IslandWarpsGUI(user, island, SortType.All).open(it.player)
                    }
                }
            val warpsList = ArrayList<Warp>()
            if (!hasWarps) {
                this.setItem(13, barrier)
            } else {
                island.warps.values.forEach { warp ->
                    // Skip warps that don't match the selected sort
                    if ((sort == SortType.Private && !warp.isPrivate) || (sort == SortType.Public && warp.isPrivate)) return@forEach
                    warpsList.add(warp)
                }
            }
            // Warp buttons take the free slots from slot 10, the seven slots inside the border.
            // Empty warps means "no warps at all" (barrier set earlier) or "none match this sort";
            // both put a barrier in slot 13, this one overriding the first.
            if (warpsList.isEmpty()) this.setItem(13, ItemBuilder(Material.BARRIER, "&cThere is no warps for ${sort.name} sort.").itemName("barrier").build())
            else {
                // Only the first seven matching warps, in the map's iteration order, get buttons;
                // for example, ten public warps under Public sort show seven.
                warpsList.take(7).forEach { warp ->
                    this.setDynamicButton(getNextAvailableSlot(10), { getWarpItem(warp, island, user) })
                        .onClick {
                            // The two checks are independent: a right click without EDIT_WARPS
                            // does nothing.
                            if (it.clickType.isLeftClick) island.teleportToWarp(user, warp)
                            if (island.hasPermission(user, PermissionFlag.EDIT_WARPS) && it.clickType.isRightClick) IslandWarpEditorGUI(user, warp, island).open(it.player)
                        }
                }
            }
        }
    }

    companion object {
        private fun info(user: User): ItemStack {
            // The permission lore comes from the island IslandManager returns for the user, not
            // from the island this GUI shows; with no island the extra lines are skipped.
            val island = IslandManager.getIsland(user)
            val item = ItemBuilder(Material.PAINTING, "&aIsland Warps")
                .itemName("info")
                .addLore("&7In this GUI you can see")
                .addLore("&7warps of your island!")
            if (island != null && island.hasPermission(user, PermissionFlag.EDIT_WARPS)) {
                item.addLore("&aYou can also modify them!")
                item.addLore("&7You can create a warp using /setwarp <private/public> <name>.")
                item.addLore("&7Ps. You have to be on your island to use that.")
            }
            return item.build()
        }

        /**
         * Built once and shared by every instance, since they live in the companion object.
         */
        val noWarps = ItemBuilder(Material.RED_STAINED_GLASS_PANE, "&cThere is no warps on your island").build()
        val warpsPane = ItemBuilder(Material.GRAY_STAINED_GLASS_PANE, "&7Warps of your island.").build()
        val barrier = ItemBuilder(Material.BARRIER, "&cThere is no warps on your island.").itemName("barrierItem").build()

        fun getSortItem(sort: SortType): ItemStack {
            return ItemBuilder(Material.COMPASS, "&aChange the sort")
                .addLore("&7Current sort: ${sort.name}")
                .addLore(
                    when (sort) {
                        SortType.All -> "&aClick to see only private warps"
                        SortType.Private -> "&aClick to see only public warps"
                        SortType.Public -> "&aClick to see all warps"
                    }
                )
                .itemName("sortItem")
                .build()
        }

        fun getWarpItem(warp: Warp, island: Island, user: User): ItemStack {
            // warpItem must be the exact name of a Material constant, or valueOf throws
            // IllegalArgumentException and the menu fails to build.
            val item = ItemBuilder(Material.valueOf(warp.warpItem), "&a${warp.name} &8${ if (warp.isPrivate) "(private)" else "(public)" }")
                .itemName(warp.name)
                .addLore("&aLeft click &7to teleport to this warp")
            // Mirrors the right-click check in the button handler, so the hint shows only when
            // editing would open.
            if (island.hasPermission(user, PermissionFlag.EDIT_WARPS))
                item.addLore("&bRight click &7to edit this warp")
            return item.build()
        }
    }
}
