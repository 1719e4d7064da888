/*
 * Teleports the sender to their island home when given no arguments, or to one of the island's
 * warps when given one name. It also answers to the aliases ishome and is. canExecute only
 * requires an island. The argument count is checked in execute, which prints a usage message for
 * two or more arguments.
 */
package com.evtatia.islandcore.commands.islands

import com.evtatia.islandcore.commands.Command
import com.evtatia.islandcore.islands.islandmanager.IslandManager
import com.evtatia.networkapi.util.Utils.sendColoured
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

class HomeCommand : Command("home", arrayOf("ishome", "is")) {

    override fun canExecute(player: Player, args: Array<out String>): Boolean {
        val user = player.asUser() ?: return false
        IslandManager.getIsland(user) ?: run {
            player.sendColoured("&cYou don't have the island.")
            return false
        }
        return true
    }

    override fun execute(player: Player, args: Array<out String>) {
        val user = player.asUser() ?: return
        val island = IslandManager.getIsland(user) ?: return
        if (args.size == 1) {
            // existWarp is checked first so that the getWarp result below can be unwrapped with
            // !!.
            if (!island.existWarp(args[0])) {
                player.sendColoured("&cThis warp doesn't exist.")
                return
            }
            island.teleportToWarp(user, island.getWarp(args[0])!!)
        }
        else if (args.isEmpty()) {
            // A player already inside the island bounds is not sent home again; warp teleports
            // have no such check.
            if (island.isInIsland(player.location)) {
                player.sendColoured("&cYou are already on your island.")
                return
            }
            island.teleportHome(user, true)
        } else {player.sendColoured("&cWrong usage! Please use /is <warp> or blank /is to teleport to your island.")}
    }

    override fun onTabComplete(sender: CommandSender, args: Array<out String>): List<String> {
        val warps = ArrayList<String>()
        val user = sender.asUser() ?: return emptyList()
        val island = IslandManager.getIsland(user) ?: return emptyList()
        // Warp names are offered only while the first argument is typed. They come sorted
        // alphabetically and are not filtered by the prefix.
        if (args.size != 1) return emptyList()
        if (island.warps.isEmpty()) return emptyList()
        island.warps.values.forEach {
            warps.add(it.name)
        }
        warps.sort()
        return warps
    }


}
