/*
 * Expels every visitor from the sender's island, and also answers to the alias wyrzucwszystkich.
 * canExecute needs an island, the MODIFY_VISITORS permission and at least one visitor. execute
 * sends each visitor without the admin node to their own island home, or else to the spawn of the
 * world named "world", and then tells the online island members.
 */
package com.evtatia.islandcore.commands.islands

import com.evtatia.islandcore.commands.Command
import com.evtatia.islandcore.islands.islandmanager.IslandManager
import com.evtatia.islandcore.permissions.PermissionFlag
import com.evtatia.networkapi.util.Utils.sendColoured
import com.evtatia.skyblockapi.user.UserExtensions.asPlayer
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import com.evtatia.skyblockapi.user.UserExtensions.sendColoured
import org.bukkit.Bukkit
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

class ExpelAllCommand : Command("expelall", arrayOf("wyrzucwszystkich")) {

    override fun canExecute(player: Player, args: Array<out String>): Boolean {
        val user = player.asUser() ?: return false
        val island = IslandManager.getIsland(user) ?: run {
            player.sendColoured("&cYou don't have the island")
            return false
        }
        if (!island.hasPermission(user, PermissionFlag.MODIFY_VISITORS)) {
            player.sendColoured("&cYou don't have enough permissions to kick visitors.")
            return false
        }
        if (island.visitors.isEmpty()) {
            player.sendColoured("&cYou don't have any visitors on your island.")
            return false
        }
        return true
    }

    override fun execute(player: Player, args: Array<out String>) {
        val user = player.asUser() ?: return
        val island = IslandManager.getIsland(user) ?: return
        // The count is read before the loop and covers every visitor, admins included; with 3
        // visitors, one of them an admin, the message says 3 while 2 are moved.
        player.sendColoured("&aYou have successfully expelled ${island.visitors.size} visitors.")
        for (visitor in island.visitors) {
            if (!visitor.asPlayer()?.hasPermission("hyperiol.islandcore.admin")!!) {
                // A visitor who has an island is sent to its home through teleportHome; anyone
                // else goes to the spawn location, and is not moved if that world is not loaded.
                if (IslandManager.getIsland(visitor) != null) {
                    IslandManager.getIsland(visitor)?.teleportHome(visitor, false, true)
                } else Bukkit.getWorld("world")?.spawnLocation?.let {
                    visitor.asPlayer()?.teleport(it)
                }
                visitor.sendColoured("&c${player.name} expelled all players from ${island.name} island, including you.")
            }
        }
        // Members are looked up by UUID through Bukkit.getOfflinePlayer, so only those online,
        // including the sender when they are a member, get the notice.
        for (islandMember in island.members.values) {
            val member = Bukkit.getOfflinePlayer(islandMember.uniqueId)
            if (member.isOnline) {
                member.player?.sendColoured("&7${player.name} expelled all players from your island.")
            }
        }
    }

    override fun onTabComplete(sender: CommandSender, args: Array<out String>): List<String> {
        return emptyList()
    }



}
