/*
 * Builds a paged 54-slot menu that lists an island's coop permission flags in flag-name order,
 * with each flag shown as a toggle button. Clicking a flag flips its value in the island's coop
 * permission map and opens a new menu on the same page, so the item shows the new state. The
 * paging buttons and the coop-list button also open new menu instances instead of redrawing this
 * one, so each instance keeps one fixed page number.
 */
package com.evtatia.islandcore.gui.permissions

import com.github.supergluelib.foundation.util.ItemBuilder
import com.github.supergluelib.guis.GUI
import com.github.supergluelib.guis.GUIManager
import com.github.supergluelib.guis.getNextAvailableSlot
import com.github.supergluelib.guis.setBorder
import com.github.supergluelib.guis.setItems
import com.evtatia.islandcore.gui.GUIUtil
import com.evtatia.islandcore.gui.IslandCoopsGUI
import com.evtatia.islandcore.islands.Island
import com.evtatia.islandcore.permissions.PermissionFlag
import com.evtatia.islandcore.utils.getFormattedName
import com.evtatia.networkapi.util.PageUtil
import com.evtatia.skyblockapi.user.User
import org.bukkit.Material
import org.bukkit.inventory.Inventory
import org.bukkit.inventory.ItemStack

class CoopPermissionsGUI(val user: User, val island: Island, private val page: Int = 1): GUI() {

    override fun generateInventory(): Inventory {

        return createInventory("Coop Permissions", 54) {
            setBorder(GUIUtil.barrier("Coop Permissions Of Your Island"))
            setItems(GUIUtil.info("Coop Permissions", listOf("&7Here you can change &9Coop", "&9Permissions &7on your island.")), 4)
            setDynamicButton(0, { GUIUtil.closeInv() }).onClick { GUIManager.closeGui(it.player) }
            setDynamicButton(8, { GUIUtil.closeInv() }).onClick { GUIManager.closeGui(it.player) }

            // toSortedMap builds a separate copy sorted by enum name, so each flag keeps the same
            // position between reopenings; toggles write to the island's own map, not to this
            // copy.
            val permissions = island.permissions.coopPermissions.toSortedMap(compareBy<PermissionFlag> { it.name })

            try {
                // 28 is the inner area of a bordered 6x9 inventory: 4 rows by 7 columns.
                val items = PageUtil.getPageItems(permissions, page, 28).entries

                items.forEach {
                    val permission = it.key
                    val enabled = it.value
                    val material = permission.material
                    val formattedName = getFormattedName(permission)
                    val itemTitle = if (enabled) "&a${formattedName} &l✔" else "&c${formattedName} &l✗"
                    val loreToggleString = if (enabled) "&7Click to change it to false." else "&7Click to change it to true."
                    // The search starts at slot 10, the first slot inside the border; border slots
                    // are already filled, so items land in the inner area.
                    val nextAvailableSlot = this.getNextAvailableSlot(10)
                    val guiItem = ItemBuilder(material, itemTitle).lore(listOf(" ", loreToggleString)).build()

                    // Toggle the flag and reopen the same page to show the new state
                    setDynamicButton(nextAvailableSlot, { guiItem }).onClick {
                        // enabled is the value captured when this menu was drawn, so the new value
                        // is the opposite of what the item showed.
                        island.permissions.coopPermissions[permission] = !enabled
                        CoopPermissionsGUI(user, island, page).open(it.player)
                    }
                }

                setGUIButton(49, coopGUI) { IslandCoopsGUI(user, island) }

                // Each navigation button is added only when the next page exists; on page 1 the
                // previous-page check tests page 0.
                if (PageUtil.isPageValid(permissions, page + 1, 28)) nextPageButton()
                if (PageUtil.isPageValid(permissions, page - 1, 28)) previousPageButton()
            } catch(ex: Exception){
                ex.printStackTrace()
            }
        }
    }

    /**
     * At draw time, the icon re-checks the island's map to pick the active or inactive arrow. The
     * click re-checks as well, so it does nothing if the next page no longer exists.
     */
    private fun Inventory.nextPageButton(){
        setDynamicButton(51, {
            if (PageUtil.isPageValid(island.permissions.coopPermissions, page + 1, 28)) {
                GUIUtil.nextPage(true)
            } else{
                GUIUtil.nextPage(false)
            }
        }).onClick {
            if (PageUtil.isPageValid(island.permissions.coopPermissions, page + 1, 28)) {
                CoopPermissionsGUI(user, island, page + 1).open(it.player)
            }
        }
    }

    /**
     * Works like nextPageButton in slot 47, checking page - 1.
     */
    private fun Inventory.previousPageButton(){
        setDynamicButton(47, {
            if (PageUtil.isPageValid(island.permissions.coopPermissions, page - 1, 28)) {
                GUIUtil.previousPage(true)
            } else{
                GUIUtil.previousPage(false)
            }
        }).onClick {
            if (PageUtil.isPageValid(island.permissions.coopPermissions, page - 1, 28)) {
                CoopPermissionsGUI(user, island, page - 1).open(it.player)
            }
        }
    }

    companion object {
        /**
         * Built once and shared by every menu instance.
         */
        val coopGUI: ItemStack = ItemBuilder(Material.GOLDEN_CHESTPLATE, "&aCoop list").lore(
            listOf(
                "&7Click to see coops", "&7added to your island."
            )
        ).build()
    }

}
