/*
 * Expels one named player from the sender's island. canExecute checks, in order: the sender has an
 * island and the MODIFY_VISITORS permission, and an argument names a registered user who is not a
 * member, is online, lacks the admin node and stands inside the island. It stops with a message at
 * the first failure. execute sends the target to their own island home, or to the spawn of the
 * world named "world", then informs the sender and the other online members. Tab completion lists
 * non-members now on the island.
 */
package com.evtatia.islandcore.commands.islands

import com.evtatia.islandcore.commands.Command
import com.evtatia.islandcore.islands.islandmanager.IslandManager
import com.evtatia.islandcore.permissions.PermissionFlag
import com.evtatia.networkapi.util.Utils.sendColoured
import com.evtatia.skyblockapi.user.UserExtensions.asOfflinePlayer
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import org.bukkit.Bukkit
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

class ExpelCommand : Command("expel", arrayOf("wyrzuć")) {

    override fun canExecute(player: Player, args: Array<out String>): Boolean {
        val user = player.asUser() ?: return false
        val island = IslandManager.getIsland(user) ?: run {
            player.sendColoured("&cYou don't have the island.")
            return false
        }
        if (!island.hasPermission(user, PermissionFlag.MODIFY_VISITORS)) {
            player.sendColoured("&cYou don't have enough permissions to kick visitors.")
            return false
        }
        if (args.isEmpty()) {
            player.sendColoured("&cWrong usage! Use /expel <player>.")
            return false
        }
        // Only args[0] is read; any further arguments are ignored.
        val targetUser = args[0].asUser()
        if (targetUser == null) {
            player.sendColoured("&cThis player is not registered with us!")
            return false
        }
        if (island.isMember(targetUser)) {
            player.sendColoured("&cYou can't expel a member of your island.")
            return false
        }
        val target = targetUser.asOfflinePlayer()
        // The online check comes before target.player is used below, because an offline player's
        // player property is null.
        if (!target.isOnline) {
            player.sendColoured("&cThis player is not online.")
            return false
        }
        if (target.player!!.hasPermission("hyperiol.islandcore.admin")) {
            player.sendColoured("&cYou can't kick any administrators out from your island.")
            return false
        }
        if (!island.isInIsland(target.player!!.location)) {
            player.sendColoured("&cThis player is not on your island.")
            return false
        }
        return true
    }

    override fun execute(player: Player, args: Array<out String>) {
        val user = player.asUser() ?: return
        val island = IslandManager.getIsland(user) ?: return
        // execute parses args[0] again rather than receiving the target resolved in canExecute.
        val targetUser = args[0].asUser() ?: return
        val target = targetUser.asOfflinePlayer()
        val tIsland = IslandManager.getIsland(targetUser)
        if (tIsland != null) {
            // If the target has left, the method returns here before the sender or the members are
            // told anything.
            Bukkit.getPlayer(target.uniqueId) ?: return
            tIsland.teleportHome(targetUser, false)
            target.player!!.sendColoured("&cYou've been expelled from ${island.name} island by ${player.name}.")
        } else {
            target.player!!.teleport(Bukkit.getWorld("world")!!.spawnLocation)
            target.player!!.sendColoured("&cYou've been expelled from ${island.name} island by ${player.name}.")
        }
        player.sendColoured("&aYou've expelled ${target.name} successfully.")
        // user1 and island1 repeat the lookups from the start of the method. The loop below
        // notifies that island's online members, skipping the sender.
        val user1 = player.asUser() ?: return
        val island1 = IslandManager.getIsland(user1) ?: return
        for (islandMember in island1.members.values) {
            val member = Bukkit.getOfflinePlayer(islandMember.uniqueId)
            if (member.isOnline && member != player) {
                member.player?.sendColoured("&7${target.name} has been expelled from your island by ${player.name}.")
            }
        }
    }

    override fun onTabComplete(sender: CommandSender, args: Array<out String>): List<String> {
        val players = ArrayList<String>()
        val user = sender.asUser() ?: return emptyList()
        val island = IslandManager.getIsland(user) ?: return emptyList()
        if (!island.hasPermission(user, PermissionFlag.MODIFY_VISITORS)) return emptyList()
        // Players are left out if they are members, matched by UUID. The remaining names are
        // sorted alphabetically and are not filtered by the text already typed.
        island.playersOnIsland.forEach {
            if (!island.isMember(it.uniqueId)) players.add(it.name)
        }
        players.sort()
        return players
    }

}
