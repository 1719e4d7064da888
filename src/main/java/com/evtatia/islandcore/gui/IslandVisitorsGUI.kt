/*
 * Builds a 27-slot menu that lists the visitors on an island and lets the viewing user act on
 * them. generateInventory draws a border, an info item and up to seven visitor heads. Depending on
 * the user's island permissions, it also adds buttons to expel everyone, open the visitor
 * permission menu and invite a visitor. The invite button opens an anvil text prompt. Clicking its
 * output slot checks the typed name one step at a time and, only if every check passes, sends a
 * visit invite through UserInvites.
 */
package com.evtatia.islandcore.gui

import com.github.supergluelib.foundation.util.ItemBuilder
import com.github.supergluelib.guis.GUI
import com.github.supergluelib.guis.GUIManager
import com.github.supergluelib.guis.getNextAvailableSlot
import com.github.supergluelib.guis.setBorder
import com.evtatia.islandcore.IslandCore
import com.evtatia.islandcore.gui.permissions.VisitorPermissionsGUI
import com.evtatia.islandcore.islands.Island
import com.evtatia.islandcore.islands.invites.UserInvites
import com.evtatia.islandcore.permissions.PermissionFlag
import com.evtatia.skyblockapi.invitations.Invite
import com.evtatia.skyblockapi.invitations.Type
import com.evtatia.skyblockapi.user.User
import com.evtatia.skyblockapi.user.UserExtensions.asPlayer
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import com.evtatia.skyblockapi.user.UserExtensions.isRegistered
import com.evtatia.skyblockapi.user.UserExtensions.sendColoured
import net.wesjd.anvilgui.AnvilGUI
import net.wesjd.anvilgui.AnvilGUI.ResponseAction
import net.wesjd.anvilgui.AnvilGUI.StateSnapshot
import org.bukkit.Bukkit
import org.bukkit.Material
import org.bukkit.inventory.Inventory
import org.bukkit.inventory.ItemStack
import java.util.UUID

/**
 * user is the viewer whose permissions on island decide which buttons appear and whether clicks on
 * heads do anything.
 */
class IslandVisitorsGUI(val user: User, val island: Island): GUI() {

    companion object {

        /**
         * Companion items are built once and shared by every instance of this menu; the invite
         * button returns this same ItemStack each time it is drawn.
         */
        val getInviteItem =
            ItemBuilder(Material.BELL, "&aInvite a visitor")
                .lore(listOf("&7Invite a player to", "&7visit your island!"))
                .build()

        /**
         * Used as the border when the island has no visitors; pane is used otherwise.
         */
        val emptyPane =
            ItemBuilder(Material.RED_STAINED_GLASS_PANE, "&cThere are no visitors on your island")
                .build()
        val pane =
            ItemBuilder(Material.GRAY_STAINED_GLASS_PANE, "&7visitors of your island.")
                .build()
        /**
         * Shown in the centre slot 13 only when there are no visitors.
         */
        val barrier =
            ItemBuilder(Material.BARRIER, "&cThere are no visitors on your island")
                .itemName("barrierItem")
                .build()
        val info =
            ItemBuilder(Material.PAINTING, "&aVisitors")
                .addLore("&7Here you can expel and see")
                .addLore("&7the visitors of your island")
                .itemName("informationItem")
                .build()
        val changePermissions =
            ItemBuilder(Material.IRON_DOOR, "&aVisitor Permissions")
                .lore(listOf("&7Click to change visitor", "&7permissions on your island."))
                .itemName("changeVisitorPermissionsItem")
                .build()

        /**
         * The head's lore depends on MODIFY_VISITORS, so users without that permission see a
         * harmless line instead of a kick hint; the item name is the visitor's UUID string.
         */
        private fun createSkull(uuid: UUID, island: Island, user: User): ItemStack {
            return ItemBuilder(Material.PLAYER_HEAD, Bukkit.getOfflinePlayer(uuid).name).lore(
                if (island.hasPermission(user, PermissionFlag.MODIFY_VISITORS)) {
                    listOf("&7Click to kick ${Bukkit.getOfflinePlayer(uuid).name}", "&7from your island.")

                } else {
                    listOf("&7It's a good looking visitor innit")
                }
            ).itemName(uuid.toString()).skullOwner(uuid).build()
        }

        /**
         * Built fresh on each call, so the count reflects the visitor list at draw time; with
         * three visitors the lore reads "Currently there is 3 visitors".
         */
        private fun expelAllVisitors(island: Island) = ItemBuilder(
            Material.IRON_DOOR,
            "&cExpel all visitors"
        ).lore(
            listOf(
                "&7Kick all visitors from your island",
                "&7Currently there is &a${island.visitors.size} &7visitors on your island."
            )
        ).itemName("expelAllVisitors")
            .build()
    }

    override fun generateInventory(): Inventory {
        return createInventory("Visitors on your island", 27) {
            // Computed once per draw and used to choose both the border and the barrier.
            val hasVisitors = island.visitors.isNotEmpty()
            setBorder(if (hasVisitors) pane else emptyPane)
            setItem(4, info)
            if (!hasVisitors) {
                setItem(13, barrier)
            } else {
                // Each visitor is paired with its own head, so the click handler below acts on
                // that exact visitor.
                island.visitors.take(7).map { visitor ->
                    val skull = createSkull(uuid = visitor.uniqueId, island = island, user = user)
                    visitor to skull
                }.forEach {
                    val visitor = it.first
                    val skull = it.second
                    // Left click expels the visitor, right click bans them
                    setButton(getNextAvailableSlot(10), skull) { clickData ->
                        if (!island.hasPermission(user, PermissionFlag.MODIFY_VISITORS)) {
                            return@setButton
                        } else {
                            if (clickData.clickType.isLeftClick) {
                                island.expelVisitor(user, visitor)
                                GUIManager.closeGui(clickData.player)
                            }
                            if (clickData.clickType.isRightClick) {
                                island.banUser(user, visitor)
                                GUIManager.closeGui(clickData.player)
                            }
                        }
                    }
                    // Skulls fill the free slots from 10; with 27 slots and a border, slots 10 to
                    // 16 form the only inner row, so seven visitors are shown.
                }
            }
            // The button is placed with an empty handler, and the real action is attached through
            // onClick; it appears only for users who may modify visitors and only while there are
            // visitors.
            if (island.hasPermission(user, PermissionFlag.MODIFY_VISITORS) && island.visitors.isNotEmpty()) {
                setButton(22, expelAllVisitors(island)) {}.onClick { clickData ->
                    island.expelAllVisitors(user)
                    GUIManager.closeGui(clickData.player)
                }
            }
            if (island.hasPermission(user, PermissionFlag.MODIFY_VISITORS)) {
                // Opens the visitor permission menu for the same user and island.
                setGUIButton(6, changePermissions) { VisitorPermissionsGUI(user, island) }
            }
            if (island.hasPermission(user, PermissionFlag.INVITE_VISITOR)) {
                // A dynamic button returns its item through the lambda; it appears only for users
                // with INVITE_VISITOR.
                setDynamicButton(2) { getInviteItem }.onClick { clickData ->
                    anvilGUI(island)
                }
            }
        }
    }

    /**
     * Opens an anvil prompt prefilled with "Nickname" for the current user. The typed text is
     * checked and turned into a visit invite for the given island.
     */
    private fun anvilGUI(
        island: Island
    ) {
        AnvilGUI.Builder()
            .onClick { slot: Int, stateSnapshot: StateSnapshot ->
                if (slot != AnvilGUI.Slot.OUTPUT) {
                    return@onClick emptyList()
                } else {
                    val name = stateSnapshot.text
                    // The name must be one or more word characters, meaning letters, digits or
                    // underscore; "Steve_2" passes, while "two names" or an empty field fails.
                    if (!name.matches(Regex("^\\w+$"))) {
                        user.sendColoured("&cPlease use only one nickname.")
                        return@onClick listOf(
                            AnvilGUI.ResponseAction.close()
                        )
                    }
                    val target = Bukkit.getOfflinePlayer(name)
                    // The remaining checks run in order: registered, online, not a member, not
                    // already on the island. Each failure messages the user and closes the prompt.
                    if (!name.isRegistered) {
                        user.sendColoured("&c${target.name} is not registered with us.")
                        return@onClick listOf(ResponseAction.close())
                    }
                    if (!target.isOnline) {
                        user.sendColoured("&c${target.name} is currently offline therefore you can't invite this player.")
                        return@onClick listOf(ResponseAction.close())
                    }
                    val uniqueId: UUID = target.uniqueId
                    if (island.isMember(uniqueId)) {
                        user.sendColoured("&cThis player is a member of your island therefore you can't invite.")
                        return@onClick listOf(ResponseAction.close())
                    }
                    val player = target.player
                    // player is nullable, so isInIsland receives a nullable location.
                    if (island.isInIsland(player?.location)) {
                        user.sendColoured("&cThis player is already visiting your island.")
                        return@onClick listOf(ResponseAction.close())
                    }
                    // If the name does not resolve to a User, the prompt closes with no message.
                    val tUser = name.asUser() ?: return@onClick listOf(ResponseAction.close())
                    // The invite carries the sender's, the target's and the island's UUIDs and is
                    // marked as a VISIT invite.
                    UserInvites.inviteToIsland(
                        tUser, Invite(
                            user.uniqueId, tUser.uniqueId, island.uniqueId,
                            Type.VISIT
                        ), island
                    )
                    return@onClick listOf(ResponseAction.close())
                }
            }
            .text("Nickname")
            .title("Invite a player")
            .plugin(IslandCore.instance)
            .open(user.asPlayer())
    }

}
