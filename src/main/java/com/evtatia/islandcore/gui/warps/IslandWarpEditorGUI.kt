/*
 * Builds a three-row chest menu where a player edits one island warp: rename it, toggle its
 * privacy, delete it, or open a menu to change its displayed item. The companion builders make the
 * menu items from the warp's current state, so the privacy button reopens a fresh editor to show
 * the new value. Renaming goes through an anvil text prompt. Its click handler checks the typed
 * name, re-keys the island's warp map and fires a name-change event, while the privacy toggle
 * fires its own event after flipping the flag.
 */
package com.evtatia.islandcore.gui.warps

import com.github.supergluelib.foundation.util.ItemBuilder
import com.github.supergluelib.guis.GUI
import com.github.supergluelib.guis.GUIManager
import com.github.supergluelib.guis.setBorder
import com.evtatia.islandcore.IslandCore
import com.evtatia.islandcore.api.warps.IslandWarpNameChangeEvent
import com.evtatia.islandcore.api.warps.IslandWarpPrivacyChangeEvent
import com.evtatia.islandcore.islands.Island
import com.evtatia.islandcore.islands.islandregistries.Warp
import com.evtatia.islandcore.utils.toTimeAgo
import com.evtatia.networkapi.util.Utils
import com.evtatia.skyblockapi.user.User
import com.evtatia.skyblockapi.user.UserExtensions.asPlayer
import com.evtatia.skyblockapi.user.UserExtensions.sendColoured
import net.wesjd.anvilgui.AnvilGUI
import org.bukkit.Bukkit
import org.bukkit.Material
import org.bukkit.inventory.Inventory
import org.bukkit.inventory.ItemStack

/**
 * Holds the editing user, the warp being changed and the island that owns it; the buttons and the
 * anvil prompt all share these three.
 */
class IslandWarpEditorGUI(val user: User, val warp: Warp, val island: Island): GUI() {

    override fun generateInventory(): Inventory {
        // The 27 slots make three rows of nine, and the four buttons sit at 10, 12, 14 and 16 in
        // the middle row.
        return createInventory("Warps of your island", 27) {
            // The border is set before slot 4, so the info item placed next takes that slot.
            setBorder(getBarrier(warp))
            setItem(4 , infoItem(warp))
            setDynamicButton(10) { nameItem() }.onClick {
                anvilGUI()
            }
            setDynamicButton(12) { privacyItem(warp) }.onClick {
                // The flag is flipped before the event is called, so listeners see the new value.
                warp.isPrivate = !warp.isPrivate
                Bukkit.getPluginManager().callEvent(IslandWarpPrivacyChangeEvent(warp, island, user))
                // Opening a new editor rebuilds every item, so the privacy lore and the info item
                // show the toggled flag.
                IslandWarpEditorGUI(user, warp, island).open(it.player)
            }
            setDynamicButton(14) { deleteItem(warp) }.onClick {
                // Deletion is passed to the island by name, and the menu then closes because the
                // warp it shows is gone.
                island.deleteWarp(user, warp.name)
                GUIManager.closeGui(it.player)
            }
            setGUIButton(16, itemChangeItem()) { ChangeWarpItemGUI(user, warp) }
        }
    }

    /**
     * Opens an anvil prompt for the new name; each rejected input sends a message and closes the
     * prompt without changing anything.
     */
    fun anvilGUI() {
        AnvilGUI.Builder()
            .onClick { slot, stateSnapshot ->
                if (slot != AnvilGUI.Slot.OUTPUT) {
                    return@onClick emptyList<AnvilGUI.ResponseAction>()
                }
                val name = stateSnapshot.text
                // The checks run in order: length cap, word characters only, then minimum length.
                // For example, "my warp" passes the first and fails the second because the space
                // is not a word character, and "ab" passes both but fails the minimum of 3.
                if (name.length > 20) {
                    user.sendColoured("&cYou can't use more than 20 characters as the name of your warp.")
                    return@onClick listOf(AnvilGUI.ResponseAction.close())
                }
                if (!name.matches(Regex("^\\w+$")))  {
                    user.sendColoured("&cYou can't use more than one word in your warps name.")
                    return@onClick listOf(AnvilGUI.ResponseAction.close())
                }
                if(name.length <3){
                    user.sendColoured("&cThe name of your warp have to have at least 3 characters.")
                    return@onClick listOf(AnvilGUI.ResponseAction.close())
                }

                if(warp == null) {
                    user.sendColoured("&cThis warp doesn't exist anymore.")
                    listOf(AnvilGUI.ResponseAction.close())
                }
                // Rejects any name for which the island reports an existing warp.
                if(island.existWarp(name)) {
                    user.sendColoured("&cThis warp already exists on your island!")
                    return@onClick listOf(AnvilGUI.ResponseAction.close())
                }
                user.sendColoured("&aYou've changed " + warp.name + " warp name to ${name} successfully!")
                // The old key is saved and removed before the rename because the map is keyed by
                // name; otherwise the warp would stay listed under its old key too.
                val oldName = warp.name
                island.warps.remove(oldName)
                warp.name = name
                island.warps.put(name, warp)
                // The event carries the old name, since the warp already holds the new one.
                Bukkit.getPluginManager().callEvent(IslandWarpNameChangeEvent(oldName, warp, island, user))
                listOf(AnvilGUI.ResponseAction.close())
            }.text("New warp name")
            .title("Enter the new name.")
            .plugin(IslandCore.instance)
            .open(user.asPlayer())
    }

    companion object {
        /**
         * Filler pane for the border, titled with the warp's name.
         */
        private fun getBarrier(warp: Warp): ItemStack {
            return ItemBuilder(Material.GRAY_STAINED_GLASS_PANE, "Modifying " + warp.name + " warp.").build()
        }
        /**
         * The last lore line shows the current privacy, so this item must be rebuilt after a
         * toggle.
         */
        fun privacyItem(warp: Warp): ItemStack {
            return ItemBuilder(Material.CHERRY_SIGN, "&aChange the privacy")
                .addLore("&7Change the privacy of")
                .addLore("&7this warp.")
                .addLore(if(warp.isPrivate) "&7This warp is currently &aprivate" else "&7This warp is currently &apublic")
                .itemName("privacyItem")
                .build()
        }

        private fun itemChangeItem(): ItemStack {
            return ItemBuilder(Material.ANVIL, "&aChange the item")
                .addLore("&7Change the item which is")
                .addLore("&7representing this warp.")
                .itemName("itemChangeItem")
                .build()

        }

        fun deleteItem(warp: Warp): ItemStack {
            return ItemBuilder(Material.TNT, "&aDelete " + warp.name)
                .lore(listOf("&7Click to delete this warp", "&cWarning: Warps are not stored after", "&cdeletion so be mindful about deleting them."))
                .itemName("deleteItem")
                .build()
        }

        private fun infoItem(warp: Warp): ItemStack {
            // Material.valueOf needs warpItem to be an exact Material constant name, or it throws
            // IllegalArgumentException.
            return ItemBuilder(Material.valueOf(warp.warpItem), "&aEdit " + warp.name)
                .addLore("&7Warp created: ${Utils.toDate(warp.creationTimeInMills)}")
                .addLore("&7${toTimeAgo(warp.creationTimeInMills)} ago")
                .addLore("&7Created by: ${Bukkit.getOfflinePlayer(warp.creator).name}")
                .addLore(if(warp.isPrivate) "&7This warp is currently private" else "&7This warp is currently public.")
                .itemName("infoItem")
                .build()
        }

        fun nameItem(): ItemStack {
            return ItemBuilder(Material.FEATHER, "&aChange the name")
                .addLore("&7Change the name of")
                .addLore("&7this warp")
                .itemName("nameItem")
                .build()
        }
    }
}
