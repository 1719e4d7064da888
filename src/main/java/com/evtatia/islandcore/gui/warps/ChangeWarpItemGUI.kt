/*
 * Lets a user pick one of a fixed set of materials to stand for a warp. Each button overwrites the
 * warp's stored item name, closes the GUI, tells the user, and fires an IslandWarpItemChangeEvent
 * carrying the previous value. The stored value is the enum name that the visit GUI later turns
 * back into a Material with valueOf.
 */
package com.evtatia.islandcore.gui.warps

import com.github.supergluelib.foundation.util.ItemBuilder
import com.github.supergluelib.guis.GUI
import com.github.supergluelib.guis.GUIManager
import com.github.supergluelib.guis.Panes
import com.github.supergluelib.guis.getNextAvailableSlot
import com.github.supergluelib.guis.setBorder
import com.evtatia.islandcore.api.warps.IslandWarpItemChangeEvent
import com.evtatia.islandcore.islands.islandregistries.Warp
import com.evtatia.skyblockapi.user.User
import com.evtatia.skyblockapi.user.UserExtensions.sendColoured
import org.bukkit.Bukkit
import org.bukkit.Material.*

class ChangeWarpItemGUI(
    val user: User,
    val warp: Warp,
) : GUI() {
    companion object {
        private fun getInfoItem(warp: Warp) = ItemBuilder(PAINTING, "&bItem change").lore(listOf(
            "&7Change representing item",
            "&7for &9${warp.name} &7warp.",
            "",
            "&7This item will be shown",
            "&7in the warps list of your island."
        )).build()
    }

    // The info item in slot 4 sits in the middle of the black top border.
    override fun generateInventory() = createInventory("Change representing item", 9 * 6) {
        setBorder(Panes.BLACK)

        setItem(4, getInfoItem(warp))

        // The nineteen entries fill free slots in map order and fit the 28 slots inside a six-row
        // border.
        itemsList().forEach { (item, itemName) ->
            setDynamicButton(getNextAvailableSlot(), { ItemBuilder(item, "&9$itemName").lore(listOf("&7Click to change to $itemName")).build() }).onClick {
                // Read before the overwrite so the event can report the old item alongside the
                // updated warp.
                val oldItem = warp.warpItem
                // Stores the enum name, for example "CHERRY_SIGN", not the display label.
                warp.warpItem = item.name
                GUIManager.closeGui(player)

                user.sendColoured("&aYou have successfully changed the item of &9${warp.name} &awarp to &9$itemName&a.")
                Bukkit.getPluginManager().callEvent(IslandWarpItemChangeEvent(oldItem, warp, user))
            }
        }
    }

    // A new map is built on each call, and its insertion order sets the button order.
    private fun itemsList() = mutableMapOf(
        STONE to "Stone",
        CRAFTING_TABLE to "Crafting Table",
        FURNACE to "Furnace",
        DIAMOND_PICKAXE to "Diamond Pickaxe",
        DIAMOND_AXE to "Diamond Axe",
        END_PORTAL_FRAME to "End Portal Frame",
        STONE_BUTTON to "Stone Button",
        DIRT to "Dirt",
        BUCKET to "Bucket",
        SHEARS to "Shears",
        DIAMOND_HOE to "Diamond Hoe",
        DIAMOND_SWORD to "Diamond Sword",
        PORKCHOP to "Porkchop",
        ANVIL to "Anvil",
        CHERRY_SIGN to "Cherry Sign",
        COBBLESTONE to "Cobblestone",
        SHIELD to "Shield",
        ELYTRA to "Elytra",
        DIAMOND to "Diamond",
    )
}
