package com.evtatia.islandcore.commands.islands.invitations

import com.evtatia.islandcore.islands.islandmanager.IslandManager.Companion.getIsland
import com.evtatia.islandcore.permissions.PermissionFlag
import com.evtatia.networkapi.commands.Command
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import com.evtatia.skyblockapi.user.UserExtensions.sendColoured
import org.bukkit.Bukkit
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

/**
 * Every check a user can fail is done in canExecute with a coloured message; execute only
 * re-resolves the same values and returns silently.
 */
class CancelInvitationCommand : Command("cancel") {

    override fun canExecute(player: Player, args: Array<String>): Boolean {
        val u = player.asUser() ?: return false
        val i = u.getIsland()
        if(i == null) {
            u.sendColoured("&cYou don't have the island therefore you can't use this command.")
            return false
        }

        if(!i.hasPermission(u, PermissionFlag.CANCEL_INVITATION)) {
            u.sendColoured("&cYou don't have enough permissions on your island to use this command.")
            return false
        }

        // The argument count is checked after island and permission, so a user without an island
        // never sees the usage hint.
        if(args.size != 1) {
            u.sendColoured("&cWrong amount of arguments! Use /cancel <username>.")
            return false
        }

        val t = args[0].asUser()
        if(t == null) {
            u.sendColoured("&cThis player is not registered with us!")
            return false
        }

        // Comparing against the sender stops a player cancelling an invite addressed to
        // themselves.
        if(t == u) {
            u.sendColoured("&cYou can't use your nickname...")
            return false
        }

        // Only the island's own outgoing invites can be cancelled; the name must match an invited
        // unique id.
        if(!i.isInvited(t.uniqueId)) {
            u.sendColoured("&cThis player is not invited to your island!")
            return false
        }

        return true
    }

    override fun execute(player: Player, args: Array<String>) {
        val u = player.asUser() ?: return
        val t = args[0].asUser() ?: return
        val i = u.getIsland() ?: return
        i.cancelInvite(t, u)
    }

    override fun onTabComplete(sender: CommandSender, args: Array<String>): List<String> {
        val u = sender.asUser() ?: return emptyList()
        val i = u.getIsland() ?: return emptyList()
        val ii = i.invites ?: return emptyList()
        val players = mutableListOf<String>()

        // Invited players who have never joined have no name and are left out of the suggestions.
        for(iii in ii.values) {
            Bukkit.getOfflinePlayer(iii.invited).name?.let { players.add(it) }
        }

        return players
    }
}
