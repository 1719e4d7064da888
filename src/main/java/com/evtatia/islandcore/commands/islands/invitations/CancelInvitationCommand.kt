/*
 * Lets an island user withdraw an invitation their island sent to a named player. canExecute runs
 * ordered checks, and each failed check sends its own red message and returns false: the sender
 * must have an island and hold CANCEL_INVITATION on it, pass exactly one argument, name a
 * registered user other than themselves, and that user must currently be invited. execute repeats
 * the lookups and calls cancelInvite with the sender as the acting user.
 */
package com.evtatia.islandcore.commands.islands.invitations

import com.evtatia.islandcore.islands.islandmanager.IslandManager.Companion.getIsland
import com.evtatia.islandcore.permissions.PermissionFlag
import com.evtatia.networkapi.commands.Command
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import com.evtatia.skyblockapi.user.UserExtensions.sendColoured
import org.bukkit.Bukkit
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

class CancelInvitationCommand : Command("cancel") {

    override fun canExecute(player: Player, args: Array<String>): Boolean {
        val user = player.asUser() ?: return false
        val island = user.getIsland()
        if(island == null) {
            user.sendColoured("&cYou don't have the island therefore you can't use this command.")
            return false
        }

        // Permission is tested before the argument count, so a sender without it never sees the
        // usage hint.
        if(!island.hasPermission(user, PermissionFlag.CANCEL_INVITATION)) {
            user.sendColoured("&cYou don't have enough permissions on your island to use this command.")
            return false
        }

        if(args.size != 1) {
            user.sendColoured("&cWrong amount of arguments! Use /cancel <username>.")
            return false
        }

        val target = args[0].asUser()
        if(target == null) {
            user.sendColoured("&cThis player is not registered with us!")
            return false
        }

        if(target == user) {
            user.sendColoured("&cYou can't use your nickname...")
            return false
        }

        if(!island.isInvited(target.uniqueId)) {
            user.sendColoured("&cThis player is not invited to your island!")
            return false
        }

        return true
    }

    override fun execute(player: Player, args: Array<String>) {
        val user = player.asUser() ?: return
        val target = args[0].asUser() ?: return
        val island = user.getIsland() ?: return
        island.cancelInvite(target, user)
    }

    override fun onTabComplete(sender: CommandSender, args: Array<String>): List<String> {
        val user = sender.asUser() ?: return emptyList()
        val island = user.getIsland() ?: return emptyList()
        val invites = island.invites ?: return emptyList()
        val players = mutableListOf<String>()

        // Completion offers the name of each invited player in the island's invites map. Players
        // whose name the server doesn't know come back as null and are skipped.
        for(invite in invites.values) {
            Bukkit.getOfflinePlayer(invite.invited).name?.let { players.add(it) }
        }

        return players
    }
}
