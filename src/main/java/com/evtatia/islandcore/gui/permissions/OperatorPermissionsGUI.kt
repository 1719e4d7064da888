/*
 * Builds a 54-slot paged chest menu that lists an island's operator permission flags, sorted by
 * flag name, each shown as a green or red item whose click flips that flag in the island's
 * permission map. Each click that changes the view builds a fresh instance for the wanted page and
 * opens it, so the only state shared between screens is the island's permission map, which is
 * written directly. A border, an info item, two close buttons, a link to the members screen and
 * page arrows surround the flag items.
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
import org.bukkit.inventory.ItemStack

class OperatorPermissionsGUI(
    var user: User,
    val island: Island,
    private val page: Int = 1
): GUI() {
    companion object {
        /**
         * Built once and shared by every instance; placed at slot 49 as the link to the members
         * screen.
         */
        val operatorGUI: ItemStack = ItemBuilder(Material.GOLDEN_CHESTPLATE, "&aOperators list")
            .lore(listOf(
                "&7Click to see members",
                "&7of your island.",
            )).build()
    }

    override fun generateInventory(): Inventory = createInventory("Operator Permissions", size = 54) { inv ->

        inv.setBorder(GUIUtil.barrier("Operator Permissions Of Your Island"))
        inv.setItems(
            GUIUtil.info(
                "Operator permissions",
                listOf(
                    "&7Here you can change &boperator",
                    "&7permissions on your island."
                )
            ), 4)

        // Close buttons go in both top corners, placed after the border is drawn.
        setDynamicButton(inv, 0) { GUIUtil.closeInv() }.onClick{ GUIManager.closeGui(it.player) }
        setDynamicButton(inv, 8) { GUIUtil.closeInv() }.onClick{ GUIManager.closeGui(it.player) }

        // Sorting by name keeps the order of flags stable, so a given page number always shows the
        // same flags.
        val sortedMap = island.permissions.operatorPermissions.toSortedMap(compareBy<PermissionFlag> { it.name })
        // 28 is the inner area left by the border: six rows minus top and bottom leave four, and
        // nine columns minus both sides leave seven, so 4 × 7 = 28. The same 28 is used in every
        // isPageValid call so the arrows agree with the shown items.
        val pageItems = PageUtil.getPageItems(sortedMap, page, 28)

        // Each entry's click handler captures this page's value and writes its negation, then
        // reopens the same page to redraw. A second click on a stale inventory writes the same
        // value again instead of toggling back.
        for((permission, enabled) in pageItems){

            val permissionMaterial: Material = permission.material

            val formattedName: String = if(enabled) "&a${permission.getFormattedName()} &l✔"
            else "&c${permission.getFormattedName()} &l✗"

            val permissionItem = ItemBuilder(
                material = permissionMaterial,
                name = formattedName
            ).lore(listOf(
                " ",
                if(enabled) "&7Click to change it to false."
                else "&7Click to change it to true."
            )).build()

            // Each item goes in the next free slot from 10 onward, which is the first inner slot
            // after the border.
            setDynamicButton(inv, inv.getNextAvailableSlot(10)) { permissionItem }.onClick{
                island.permissions.operatorPermissions[permission] = !enabled
                OperatorPermissionsGUI(user, island, page).open(it.player)
            }
        }

        setGUIButton(inv, 49, operatorGUI) { IslandMembersGUI(user, island) }

        // Arrows are added only when the neighbouring page is valid; for example, 30 flags give
        // two pages, so page 1 gets only a next arrow.
        if(PageUtil.isPageValid(sortedMap, (page + 1), 28))
            nextPageButton(inv)
        if(PageUtil.isPageValid(sortedMap, (page - 1), 28))
            previousPageButton(inv)
    }

    private fun nextPageButton(inventory: Inventory) {
        setDynamicButton(inventory, 51){
            // The icon state is rechecked against the live permission map, and the click repeats
            // the same check before opening the next page.
            val hasNext = PageUtil.isPageValid(island.permissions.operatorPermissions, (page + 1), 28)
            return@setDynamicButton if(hasNext) GUIUtil.nextPage(true) else GUIUtil.nextPage(false)
        }.onClick {
            if(PageUtil.isPageValid(island.permissions.operatorPermissions, (page + 1), 28))
                OperatorPermissionsGUI(user, island, page = page + 1).open(it.player)
        }
    }

    private fun previousPageButton(inventory: Inventory) {
        setDynamicButton(inventory, 47){
            val hasPrevious = PageUtil.isPageValid(island.permissions.operatorPermissions, (page - 1), 28)
            return@setDynamicButton if(hasPrevious) GUIUtil.previousPage(true) else GUIUtil.previousPage(false)
        }.onClick {
            if(PageUtil.isPageValid(island.permissions.operatorPermissions, (page - 1), 28))
                OperatorPermissionsGUI(user, island, page = page - 1).open(it.player)
        }
    }

}
