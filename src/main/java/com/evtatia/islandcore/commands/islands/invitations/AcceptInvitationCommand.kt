/*
 * Handles the accept subcommand: validation is delegated to UserInvites.doChecks with the label
 * "accept", and execute resolves the sender and the named inviter to users.
 */
package com.evtatia.islandcore.commands.islands.invitations

import com.evtatia.islandcore.islands.invites.UserInvites
import com.evtatia.networkapi.commands.Command
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

class AcceptInvitationCommand : Command("accept") {
    override fun canExecute(player: Player, args: Array<String>): Boolean {
        return UserInvites.doChecks(player, args, "accept")
    }

    override fun execute(player: Player, args: Array<String>) {
        val user = player.asUser() ?: return
        // The invitation is picked by the inviter's islandId. A name that doesn't resolve to a
        // user ends the command with no message.
        val inviter = args[0].asUser() ?: return
        UserInvites.acceptInvitation(user, inviter.islandId)
    }

    override fun onTabComplete(sender: CommandSender, args: Array<String>): List<String> {
        return UserInvites.tabCompleteForInvites(sender, args)
    }
}
