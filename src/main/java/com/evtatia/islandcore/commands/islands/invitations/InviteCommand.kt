/*
 * Sends an island invitation of a chosen type to an online player. canExecute requires an island
 * and exactly two arguments. It rewrites "visitor" to "visit", matches the first argument against
 * the Type enum names and gates each type on its own invite permission. It then rejects
 * unregistered, offline, member and coop targets. execute turns the arguments into an Invite and
 * passes it to UserInvites.inviteToIsland.
 */
package com.evtatia.islandcore.commands.islands.invitations

import com.evtatia.islandcore.islands.invites.UserInvites
import com.evtatia.islandcore.islands.islandmanager.IslandManager.Companion.getIsland
import com.evtatia.islandcore.permissions.PermissionFlag
import com.evtatia.networkapi.commands.Command
import com.evtatia.skyblockapi.invitations.Invite
import com.evtatia.skyblockapi.invitations.Type
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import com.evtatia.skyblockapi.user.UserExtensions.sendColoured
import org.bukkit.Bukkit
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

class InviteCommand : Command("invite", "inv") {

    override fun canExecute(player: Player, args: Array<String>): Boolean {
        val user = player.asUser() ?: return false
        val island = user.getIsland()

        if(island == null) {
            user.sendColoured("&cYou can't use this command because you don't have the island.")
            return false
        }

        if(args.size != 2) {
            user.sendColoured("&cWrong amount of arguments! Use /invite <coop/member/visitor> <username>.")
            return false
        }

        // The rewrite is done in place in args, so the uppercase Type lookup and the permission
        // branches below see "visit".
        if(args[0] == "visitor") {
            args[0] = "visit"
        }
        val type = args[0].uppercase()
        // The first argument is uppercased before it is compared with the Type constant names. An
        // unmatched name goes to the "wrong first argument" branch.
        if(Type.values().any { it.name == type }) {

            // Each nested level passes if the user holds that flag or the type isn't the one it
            // governs. For example, "member" without INVITE_MEMBER passes the coop level but fails
            // the member level. Control then falls out to the permission message below.
            if(island.hasPermission(user, PermissionFlag.INVITE_COOP) || args[0].lowercase() != "coop") {
                if(island.hasPermission(user, PermissionFlag.INVITE_MEMBER) || args[0].lowercase() != "member") {
                    if(island.hasPermission(user, PermissionFlag.INVITE_VISITOR) || args[0].lowercase() != "visit") {
                        val target = args[1].asUser()
                        if(target == null) {
                            user.sendColoured("&cThis player is not registered with us!")
                            return false
                        }

                        if(!target.isOnline) {
                            user.sendColoured("&cThis user is currently offline and can't take any new invitations.")
                            return false
                        }

                        if(island.isMember(target)) {
                            user.sendColoured("&cThis user is a member of your island.")
                            return false
                        }
                        // Coops are refused with a second, type-specific hint: visit invites are
                        // meant for plain players, and other types are told to drop the coop rank
                        // first.
                        if(island.isCoop(target)) {
                            user.sendColoured("&cThis user is a coop of your island.")
                            if(args[0] == "visit") {
                                user.sendColoured("&cYou can only invite normal players to visit your island.")
                            } else {
                                user.sendColoured("&cRemove ${target.name}'s coop rank and then add it to the island as a member.")
                            }
                            return false
                        }
                        return true
                    }
                }
            }
        } else {
            user.sendColoured("&cWrong first argument! Use /invite <coop/member/visitor> <username>.")
            return false
        }

        // Reached only when one of the three permission levels failed. The when turns the type
        // into its plural for the message.
        user.sendColoured("&cYou don't have enough permissions to invite ${
            when(args[0]) {
                "visit" -> "visitors"
                "member" -> "members"
                "coop" -> "coops"
                else -> ""
            }
        } to your island.")
        return false
    }

    override fun execute(player: Player, args: Array<String>) {
        val user = player.asUser() ?: return
        val target = args[1].asUser() ?: return
        val island = user.getIsland() ?: return

        // The Invite carries the inviter's, target's and island's unique ids, plus the Type parsed
        // again from the uppercased first argument.
        UserInvites.inviteToIsland(target, Invite(user.uniqueId, target.uniqueId, island.uniqueId, Type.valueOf(
            args[0].uppercase()
        )), island)
    }

    override fun onTabComplete(sender: CommandSender, args: Array<String>): List<String> {
        val list: MutableList<String> = arrayListOf("member", "coop", "visitor")
        val players: MutableList<String> = mutableListOf()

        Bukkit.getOnlinePlayers().forEach {
            if(it != sender) {
                players.add(it.name)
            }
        }

        // The first position offers the three type words, including "visitor", which canExecute
        // rewrites to "visit". Later positions offer every online player's name except the
        // sender's.
        return if(args.size == 1) list
        else players
    }
}
