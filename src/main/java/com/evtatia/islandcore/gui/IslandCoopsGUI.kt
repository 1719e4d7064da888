/*
 * Builds a 27-slot chest menu that lists an island's coops as player heads. For a viewer with the
 * right permission flags, it also offers kicking a coop, opening coop permissions and inviting a
 * player by name. generateInventory lays out the border, info item and buttons each time the menu
 * opens. MODIFY_COOPS is checked when the permissions button is placed and again when a head is
 * clicked, and INVITE_COOP decides whether the invite button appears. The invite path runs through
 * an anvil prompt in anvilGUI, where every check closes the prompt.
 */
package com.evtatia.islandcore.gui

import com.github.supergluelib.foundation.util.ItemBuilder
import com.github.supergluelib.guis.GUI
import com.github.supergluelib.guis.getNextAvailableSlot
import com.github.supergluelib.guis.setBorder
import com.evtatia.islandcore.IslandCore
import com.evtatia.islandcore.gui.permissions.CoopPermissionsGUI
import com.evtatia.islandcore.islands.Island
import com.evtatia.islandcore.permissions.PermissionFlag
import com.evtatia.skyblockapi.user.User
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import com.evtatia.skyblockapi.user.UserExtensions.isRegistered
import net.wesjd.anvilgui.AnvilGUI
import org.bukkit.Bukkit
import org.bukkit.Material
import org.bukkit.inventory.ItemStack
import java.util.UUID

/**
 * Holds the viewer and the island shown; both are reused by every click handler and by the fresh
 * instance opened after a kick.
 */
class IslandCoopsGUI(val user: User, val island: Island) : GUI() {

    companion object {
        /**
         * Shares its text with barrier, so an empty island is signalled by both a red border and
         * the centre item.
         */
        val emptyCoopPane = ItemBuilder(Material.RED_STAINED_GLASS_PANE, "&cThere are no coops on your island").build()
        val coopPane = ItemBuilder(Material.GRAY_STAINED_GLASS_PANE, "&7Coops of your island.").build()
        val barrier = ItemBuilder(Material.BARRIER, "&cThere are no coops on your island")
            .itemName("barrierItem")
            .build()
        val info = ItemBuilder(Material.PAINTING, "&aCoops")
            .addLore("&7Here you can modify and see")
            .addLore("&7the coops of your island")
            .itemName("informationItem").build()
        /**
         * The lore depends on whether the viewer has MODIFY_COOPS when the head is built, and the
         * coop's UUID is stored as the item name.
         */
        private fun kickCoopItem(uuid: UUID, island: Island, user: User): ItemStack {
            val canModifyCoops = island.hasPermission(user, PermissionFlag.MODIFY_COOPS)
            return ItemBuilder(Material.PLAYER_HEAD, Bukkit.getOfflinePlayer(uuid).name)
                .lore(
                    if (canModifyCoops) listOf(
                        "&7Click to kick ${Bukkit.getOfflinePlayer(uuid).name}",
                        "&7from coops of your island."
                    )
                    else listOf(
                        "&7It's a good lookin coop innit"
                    )
                )
                .itemName(uuid.toString())
                .skullOwner(uuid).build()
        }
        val coopPermissionsItem = ItemBuilder(Material.IRON_DOOR, "&aCoop Permissions")
            .lore(
                listOf(
                    "&7Click to change coop",
                    "&7permissions on your island."
                )
            ).build()
        val getInviteItem = ItemBuilder(Material.BELL, "&aAdd coop")
            .lore(
                listOf(
                    "&7Invite a player to",
                    "&7become a coop of your island."
                )
            ).build()

    }

    /**
     * Three rows of nine: slot 4 is the top-row centre, 13 the middle-row centre, and slots 2 and
     * 6 sit on the top border either side of the info item.
     */
    override fun generateInventory() = createInventory("Coops of your island", 27) {

        val hasCoops = island.coops.isNotEmpty()

        setBorder(if (hasCoops) coopPane else emptyCoopPane)
        setItem(4, info)


        // Coop heads fill the free slots from 10, the seven slots inside the border on the middle
        // row.
        if (!hasCoops) setItem(13, barrier)
        else island.coops.values.take(7).map { it.uniqueId to kickCoopItem(it.uniqueId, island, user) }.forEach { (uuid,item) ->
            setButton(getNextAvailableSlot(10), item) {
            }.onClick { clickData ->
                if (island.hasPermission(user, PermissionFlag.MODIFY_COOPS)) {
                    // Permission is checked again at click time rather than trusting the lore, and
                    // removeCoop is given the acting user along with the target UUID.
                    island.removeCoop(user, uuid)
                    // A new instance rebuilds the heads from island.coops, so the kicked coop
                    // vanishes and, with more than seven coops, the next one moves into view.
                    IslandCoopsGUI(user, island).open(clickData.player)
                }
            }
        }

        if (island.hasPermission(user, PermissionFlag.MODIFY_COOPS)) {
            setGUIButton(6, coopPermissionsItem) {
                CoopPermissionsGUI(user, island, 1)
            }
        }

        // Inviting a new coop
        if(island.hasPermission(user, PermissionFlag.INVITE_COOP)) {
            // The item comes from a lambda, and a click opens the anvil name prompt.
            setDynamicButton(2) { getInviteItem }.onClick { anvilGUI(island) }
        }

    }

    fun anvilGUI(island: Island) {
        AnvilGUI.Builder()
            .onClick { slot, stateSnapshot ->
                if (slot != AnvilGUI.Slot.OUTPUT) return@onClick listOf()

                // Accepts one or more word characters only, so "Steve_1" passes but "Steve 1" or
                // an empty name fails.
                if(!stateSnapshot.text.matches("^\\w+$".toRegex())) {
                    user.sendColoured("&cPlease use only one nickname.")
                    return@onClick listOf(AnvilGUI.ResponseAction.close())
                }

                // The name is looked up first so that every later message can show it; the checks
                // then run in order: registered, online, member and coop.
                val target = Bukkit.getOfflinePlayer(stateSnapshot.text)
                if(!stateSnapshot.text.isRegistered) {
                    user.sendColoured("&c${target.name} is not registered with us.")
                    return@onClick listOf(AnvilGUI.ResponseAction.close())
                }
                if(!target.isOnline) {
                    user.sendColoured("&c${target.name} is currently offline therefore you can't invite this player.")
                    return@onClick listOf(AnvilGUI.ResponseAction.close())
                }
                if(island.isMember(target.uniqueId)) {
                    user.sendColoured("&c${target.name} is already a member of your island.")
                    return@onClick listOf(AnvilGUI.ResponseAction.close())
                }
                if (island.isCoop(target.uniqueId)) {
                    user.sendColoured("&c${target.name} is already a coop of your island.")
                    return@onClick listOf(AnvilGUI.ResponseAction.close())
                }
                // A name that passes every check but has no User closes the prompt without a
                // message.
                val tUser = stateSnapshot.text.asUser() ?: return@onClick listOf(AnvilGUI.ResponseAction.close())

                user.sendColoured("&cThis function is temporarily turned off.")

                return@onClick listOf(AnvilGUI.ResponseAction.close())
            }
            .text("Nickname")
            .title("Invite a new coop")
            .plugin(IslandCore.instance)
            .open(user.asPlayer())
    }

}
