/*
 * Opens the invitations GUI only when the player has something to manage. Players without an
 * island need at least one received invite. Island users pass if they have received invites, or if
 * they hold CANCEL_INVITATION and their island has outgoing invites. execute hands the user and
 * their possibly null island to InvitesGUI.
 */
package com.evtatia.islandcore.commands.islands.invitations

import com.evtatia.islandcore.gui.invites.InvitesGUI
import com.evtatia.islandcore.islands.Island
import com.evtatia.islandcore.islands.islandmanager.IslandManager.Companion.getIsland
import com.evtatia.islandcore.permissions.PermissionFlag
import com.evtatia.networkapi.commands.Command
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import com.evtatia.skyblockapi.user.UserExtensions.sendColoured
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

class InvitationsCommand : Command("invitations", "invs", "invites") {

    override fun canExecute(player: Player, args: Array<String>): Boolean {
        val user = player.asUser() ?: return false

        val island = user.getIsland()
        if(island != null) {
            val invites = island.getInvites()
            val userInvites = user.getIslandInvites()
            // Fails early when both the island's outgoing invites and the user's received invites
            // are null or empty.
            if(invites.isNullOrEmpty() && userInvites.isNullOrEmpty()) {
                user.sendColoured("&cYou don't have any invitations to manage.")
                return false
            }

            // With no received invites, an island user still gets the GUI only if they hold
            // CANCEL_INVITATION; otherwise the same "nothing to manage" message is sent.
            if(userInvites.isNullOrEmpty() && !island.hasPermission(user, PermissionFlag.CANCEL_INVITATION)) {
                user.sendColoured("&cYou don't have any invitations to manage.")
                return false
            }
            return true
        }

        // Without an island, only invites the user has received count.
        if(user.getIslandInvites().isNullOrEmpty()) {
            user.sendColoured("&cYou don't have any invitations to manage.")
            return false
        }
        return true
    }

    override fun execute(player: Player, args: Array<String>) {
        val user = player.asUser() ?: return
        // Stays null for players without an island, and that null is passed to InvitesGUI as is.
        val island: Island? = user.getIsland()

        InvitesGUI(user, island).open(player)
    }

    override fun onTabComplete(sender: CommandSender, args: Array<String>): List<String> {
        return emptyList()
    }
}
