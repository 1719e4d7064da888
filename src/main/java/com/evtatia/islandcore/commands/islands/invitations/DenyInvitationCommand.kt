/*
 * Mirrors accept: checks go through UserInvites.doChecks with the label "deny", and execute
 * declines the invitation from the named inviter's island, picked by that inviter's islandId.
 */
package com.evtatia.islandcore.commands.islands.invitations

import com.evtatia.islandcore.islands.invites.UserInvites
import com.evtatia.networkapi.commands.Command
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

class DenyInvitationCommand : Command("deny") {
    override fun canExecute(player: Player, args: Array<String>): Boolean {
        return UserInvites.doChecks(player, args, "deny")
    }

    override fun execute(player: Player, args: Array<String>) {
        val user = player.asUser() ?: return
        val inviter = args[0].asUser() ?: return
        UserInvites.denyIslandInvitation(user, inviter.islandId)
    }

    override fun onTabComplete(sender: CommandSender, args: Array<String>): List<String> {
        // Shares tab completion with the accept command.
        return UserInvites.tabCompleteForInvites(sender, args)
    }
}
