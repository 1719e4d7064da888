/*
 * Builds a 54-slot chest menu that lists an island's visitor permissions, sorted by name and shown
 * 28 per page, each green with a check when true and red with a cross when false. Clicking an
 * entry flips that flag in the island's visitorPermissions map and opens a new menu on the same
 * page, so the display is rebuilt from the map instead of edited in place. Corner buttons close
 * the menu, slot 49 opens the visitor list, and page arrows at 51 and 47 are added only when the
 * neighbouring page holds entries.
 */
package com.evtatia.islandcore.gui.permissions

import com.github.supergluelib.foundation.util.ItemBuilder
import com.github.supergluelib.guis.GUI
import com.github.supergluelib.guis.GUIManager
import com.github.supergluelib.guis.getNextAvailableSlot
import com.github.supergluelib.guis.setBorder
import com.github.supergluelib.guis.setItems
import com.evtatia.islandcore.gui.GUIUtil
import com.evtatia.islandcore.gui.IslandVisitorsGUI
import com.evtatia.islandcore.islands.Island
import com.evtatia.islandcore.utils.getFormattedName
import com.evtatia.networkapi.util.PageUtil
import com.evtatia.skyblockapi.user.User
import org.bukkit.Material
import org.bukkit.inventory.Inventory

/**
 * page defaults to 1; the arrows never change it, they open a new instance with page plus or minus
 * one.
 */
class VisitorPermissionsGUI(var user: User, val island: Island, private val page: Int = 1) : GUI() {

    override fun generateInventory(): Inventory {
        return createInventory("Visitor Permissions", 54) {

            setBorder(GUIUtil.barrier("Visitor Permissions Of Your Island"))

            val infoItem = GUIUtil.info("Visitor Permissions", listOf(
                "&7Here you can change &aVisitor",
                "&aPermissions &7on your island."
            ))

            setItems(infoItem,4)

            setDynamicButton(0, { GUIUtil.closeInv() }).onClick {
                GUIManager.closeGui(it.player)
            }

            setDynamicButton(8, { GUIUtil.closeInv() }).onClick {
                GUIManager.closeGui(it.player)
            }

            // Sorting by name keeps the order the same across reopenings, so a toggled entry stays
            // on its page. The sorted copy is only used to slice pages, and clicks write to the
            // live map.
            val permissions = island.permissions.visitorPermissions.toSortedMap(compareBy { it.name })
            val permissionsSub = PageUtil.getPageItems(permissions, page, 28)

            for ((permission, status) in permissionsSub) {
                val material = permission.material
                val name =
                    if (status) "&a${permission.getFormattedName()} &l✔" else "&c${permission.getFormattedName()} &l✗"

                val item = ItemBuilder(material, name).lore(
                    listOf(
                        " ",
                        if (status) "&7Click to change it to false." else "&7Click to change it to true."
                    )
                ).build()

                // Slots fill from 10, the first slot inside the border; 28 per page matches the 7
                // by 4 area the border leaves in a 54-slot chest.
                setDynamicButton(getNextAvailableSlot(10), { item }
                ).onClick {
                    // Writes the negation of the status captured when this page was built, then
                    // reopens the page so the label and lore match the new value.
                    island.permissions.visitorPermissions[permission] = !status
                    VisitorPermissionsGUI(user, island, page).open(it.player)
                }
            }

            setGUIButton(49, visitorGUI, { IslandVisitorsGUI(user, island) })

            // The next-page check uses page + 1 and the previous-page check uses page - 1; on page
            // 1 the previous check covers page 0.
            if (PageUtil.isPageValid(permissions, page + 1, 28))
                nextPageButton(this)

            if (PageUtil.isPageValid(permissions, page - 1, 28))
                previousPageButton(this)
        }
    }

    private fun nextPageButton(inventory: Inventory) {
        inventory.setDynamicButton(51, {
            if (PageUtil.isPageValid(island.permissions.visitorPermissions, page + 1, 28)) GUIUtil.nextPage(true) else GUIUtil.nextPage(
                false
            )
        }).onClick {
            // Rechecked on click against the live map, so the click opens nothing if that page no
            // longer has entries.
            if (PageUtil.isPageValid(island.permissions.visitorPermissions, page + 1, 28))
                VisitorPermissionsGUI(user, island, page + 1).open(it.player)
        }
    }

    private fun previousPageButton(inventory: Inventory) {
        inventory.setDynamicButton(47, {
            if (PageUtil.isPageValid(
                    island.permissions.visitorPermissions,
                    page - 1,
                    28
                )
            ) GUIUtil.previousPage(true) else GUIUtil.previousPage(false)
        }).onClick {
            if (PageUtil.isPageValid(
                    island.permissions.visitorPermissions,
                    page - 1,
                    28
                )
            ) VisitorPermissionsGUI(user, island, page - 1).open(it.player)
        }
    }

    companion object {
        /**
         * Built once and shared by every instance as the icon of the slot-49 button.
         */
        val visitorGUI =
            ItemBuilder(Material.GOLDEN_CHESTPLATE, "&aVisitor list").lore(listOf("&7Click to see visitors", "&7on your island.")).build()
    }

}
