/*
 * Builds the 27-slot main island menu for one user, whether or not they have an island. All layout
 * is decided in generateInventory. Close buttons always go in both top corners. A null island then
 * gets only an invites button. Otherwise, buttons are added according to the island's permission
 * checks, each opening a sub-menu, and leftover slots are filled with black panes. The button
 * icons are built once in the companion object.
 */
package com.evtatia.islandcore.gui

import com.github.supergluelib.foundation.util.ItemBuilder
import com.github.supergluelib.guis.GUI
import com.github.supergluelib.guis.GUIManager
import com.github.supergluelib.guis.Panes
import com.github.supergluelib.guis.fillEmpty
import com.evtatia.islandcore.gui.invites.InvitesGUI
import com.evtatia.islandcore.gui.invites.UserInvitesGUI
import com.evtatia.islandcore.gui.members.IslandMembersGUI
import com.evtatia.islandcore.gui.permissions.PermissionsGUI
import com.evtatia.islandcore.gui.warps.IslandWarpsGUI
import com.evtatia.islandcore.islands.Island
import com.evtatia.islandcore.permissions.PermissionFlag
import com.evtatia.skyblockapi.user.User
import com.evtatia.skyblockapi.user.UserExtensions.sendColoured
import org.bukkit.Material
import org.bukkit.inventory.Inventory

/**
 * island is nullable, and a null value selects the reduced layout for users without an island.
 */
class MenuGUI(val user : User, val island: Island?) : GUI() {

    override fun generateInventory(): Inventory = createInventory("SkyBlock GUI", 27) {

        // One click handler is shared by both close buttons, so corner slots 0 and 8 behave the
        // same.
        val CLOSE_MENU: GUI.ClickData.() -> Unit = { GUIManager.closeGui(player) }

        // Close Menu Buttons
        setDynamicButton(0) { GUIUtil.closeInv() }.onClick (CLOSE_MENU)
        setDynamicButton(8) { GUIUtil.closeInv() }.onClick (CLOSE_MENU)

        // If user doesn't have an island
        if(island == null) {
            // Island Invites Button
            setDynamicButton(14) { invites }.onClick {
                // If User doesn't have any invites
                if(user.islandInvites.isNullOrEmpty())  {
                    // Close the menu
                    user.sendColoured("&cYou don't have any invitations to manage.")
                    GUIManager.closeGui(player)
                } else {
                    UserInvitesGUI(user).open(player)
                }
            }

            // Leaves the builder lambda early, so none of the island buttons below are added for
            // island-less users.
            return@createInventory
        }

        // If user has enough permissions
        if(island.hasPermission(user, PermissionFlag.MODIFY_VISITORS)
            && island.hasPermission(user, PermissionFlag.MODIFY_MEMBERS)
            && island.hasPermission(user, PermissionFlag.MODIFY_COOPS)) {
            // Shown only when the user holds all three of MODIFY_VISITORS, MODIFY_MEMBERS and
            // MODIFY_COOPS; lacking any one leaves slot 3 to the filler.
            setGUIButton(3, permissions) { PermissionsGUI(user, island) }
        }

        // If user has enough permission
        if(island.hasPermission(user, PermissionFlag.MODIFY_VISITORS)) {
            // Bans need only MODIFY_VISITORS, so a user may see slot 5 without slot 3.
            setGUIButton(5, bans) { IslandBansGUI(user, island) }
        }

        // Warps GUI
        setGUIButton(11, warps) { IslandWarpsGUI(user, island) }

        // Uses the same slot as the no-island invites button. Here InvitesGUI opens if either the
        // user's or the island's invites are non-empty; only when both are null or empty does it
        // message and close.
        setDynamicButton(14) { invites }.onClick {
            // If User doesn't have any invites and there aren't any invitations in the island
            if(user.islandInvites.isNullOrEmpty() && island.invites.isNullOrEmpty())  {
                // Close the menu
                user.sendColoured("&cYou don't have any invitations to manage.")
                GUIManager.closeGui(player)
            } else {
                InvitesGUI(user, island).open(player)
            }
        }

        setGUIButton(15, visitors) { IslandVisitorsGUI(user, island) }

        setGUIButton(21, coops) { IslandCoopsGUI(user, island) }

        setGUIButton( 23, members) { IslandMembersGUI(user, island) }

        // Runs after every button, so it only covers slots nothing above claimed.
        fillEmpty(Panes.BLACK)
    }

    /**
     * Created once when the class loads and shared by every MenuGUI instance.
     */
    companion object {
        val permissions = ItemBuilder(Material.COMMAND_BLOCK, "&a/permissions").build()

        val visitors = ItemBuilder(Material.LEATHER_CHESTPLATE, "&a/visitors").build()
        val coops = ItemBuilder(Material.GOLDEN_CHESTPLATE, "&a/coops").build()
        val members = ItemBuilder(Material.DIAMOND_CHESTPLATE, "&a/members").build()

        val bans = ItemBuilder(Material.IRON_DOOR, "&a/bans").build()

        val settings = ItemBuilder(Material.REDSTONE, "&a/settings").build()
        val warps = ItemBuilder(Material.END_PORTAL_FRAME, "&a/warps").build()
        val invites = ItemBuilder(Material.PLAYER_HEAD, "&a/invites").build()
    }
}
