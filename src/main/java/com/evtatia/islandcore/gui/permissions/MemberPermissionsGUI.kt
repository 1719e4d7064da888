/*
 * Shows an island's member permission flags as a paged 54-slot chest menu, 28 flags per page, and
 * lets the viewer flip each flag. Flags are sorted by name, and each one becomes a button whose
 * colour, mark and lore follow its current boolean value. A click writes the opposite value into
 * the island's member permission map and then opens a fresh menu on the same page, so the screen
 * is rebuilt from the changed map. Corner buttons close the menu, slot 49 opens the member list,
 * and slots 47 and 51 move between pages.
 */
package com.evtatia.islandcore.gui.permissions

import com.github.supergluelib.foundation.util.ItemBuilder
import com.github.supergluelib.guis.GUI
import com.github.supergluelib.guis.GUIManager
import com.github.supergluelib.guis.getNextAvailableSlot
import com.github.supergluelib.guis.setBorder
import com.github.supergluelib.guis.setItems
import com.evtatia.islandcore.gui.GUIUtil
import com.evtatia.islandcore.gui.members.IslandMembersGUI
import com.evtatia.islandcore.islands.Island
import com.evtatia.islandcore.permissions.PermissionFlag
import com.evtatia.islandcore.utils.getFormattedName
import com.evtatia.networkapi.util.PageUtil
import com.evtatia.skyblockapi.user.User
import org.bukkit.Material
import org.bukkit.inventory.Inventory

class MemberPermissionsGUI(
    var user: User,
    val island: Island,
    private val page: Int = 1
) : GUI() {

    companion object {
        /**
         * Shared icon for the slot 49 button that opens the island member list.
         */
        val memberGUI = ItemBuilder(Material.GOLDEN_CHESTPLATE, "&aMember list")
            .lore(listOf("&7Click to see members", "&7of your island."))
            .build()
    }

    override fun generateInventory(): Inventory {
        return createInventory("Member Permissions", 54) {
            setBorder(GUIUtil.barrier("Member Permissions Of Your Island"))
            val menuInfo = listOf("&7Here you can change &aMember", "&aPermissions &7on your island.")
            setItems(GUIUtil.info("Member Permissions", menuInfo), 4)
            setDynamicButton( 0, { GUIUtil.closeInv() }).onClick {
                GUIManager.closeGui(player)
            }
            setDynamicButton(8, { GUIUtil.closeInv() }).onClick {
                GUIManager.closeGui(player)
            }

            // Sorting by flag name gives every render the same order, so a page number always maps
            // to the same flags; the sorted copy is only read, while clicks write to the island's
            // own map.
            val permList = island.permissions.memberPermissions.toSortedMap(compareBy<PermissionFlag> { it.name })
            val pageItems = PageUtil.getPageItems(permList, page, 28)
            for ((permission, booleanValue) in pageItems) {
                val material = permission.material

                val item = ItemBuilder(material, if (booleanValue) "&a${getFormattedName(permission)} &l✔" else
                    "&c${getFormattedName(permission)} &l✗")
                    .lore(
                        listOf(" ", if (booleanValue) "&7Click to change it to false." else "&7Click to change it to true.")
                    )
                    .build()
                // Flags fill the free slots from slot 10 onward, in sorted order.
                setDynamicButton( getNextAvailableSlot(10), { item }).onClick {
                    // Uses the value captured when this page was drawn and stores its negation, so
                    // a flag shown as true becomes false.
                    island.permissions.memberPermissions[permission] = !booleanValue
                    // A new instance on the same page redraws every item from the updated map.
                    MemberPermissionsGUI(user, island, page).open(player)
                }
            }
            setGUIButton(
                49,
                memberGUI,
                { IslandMembersGUI(user, island) }
            )
            // Each page button is added only when the page next to this one is valid.
            if (PageUtil.isPageValid(permList, page + 1, 28)) { nextPageButton(this) }
            if (PageUtil.isPageValid(permList, page - 1, 28)) { previousPageButton(this) }
        }
    }

    private fun nextPageButton(inventory: Inventory) {
        inventory.setDynamicButton( 51, {
            // The icon is chosen again from the island's map when the button is drawn, so it can
            // show an active or inactive arrow.
            if (PageUtil.isPageValid(island.permissions.memberPermissions, page + 1, 28)) GUIUtil.nextPage(true)
            else GUIUtil.nextPage(false)

        }).onClick {
            // The click checks the page again and does nothing when that page is not valid.
            if (PageUtil.isPageValid(island.permissions.memberPermissions, page + 1, 28)) {
                MemberPermissionsGUI(user, island, page + 1).open(player)
            }
        }
    }

    private fun previousPageButton(inventory: Inventory) {
        inventory.setDynamicButton(47, {
            if (PageUtil.isPageValid(island.permissions.memberPermissions, page - 1, 28)) GUIUtil.previousPage(true)
            else GUIUtil.previousPage(false)

        }).onClick {
            if (PageUtil.isPageValid(island.permissions.memberPermissions, page - 1, 28)) {
                MemberPermissionsGUI(user, island, page - 1).open(player)
            }
        }
    }
}
