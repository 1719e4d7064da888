/*
 * Deletes one of the player's island warps by name, after checking that the player has an island
 * and holds the EDIT_WARPS permission; tab completion offers the names of the island's warps.
 */
package com.evtatia.islandcore.commands.islands.warps

import com.evtatia.islandcore.commands.Command
import com.evtatia.islandcore.islands.islandmanager.IslandManager
import com.evtatia.islandcore.permissions.PermissionFlag
import com.evtatia.networkapi.util.Utils.sendColoured
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import org.bukkit.ChatColor
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

class DeleteWarpCommand() : Command("delwarp"){

    override fun canExecute(player: Player, args: Array<out String>): Boolean {
        return true
    }

    override fun execute(player: Player, args: Array<out String>) {
        val user = player.asUser() ?: return
        val island = IslandManager.getIsland(user)
        // Returning the result of sendColoured both informs the player and ends execute.
        island ?: return player.sendColoured("&cYou don't have the island.")
        if (!island.hasPermission(user, PermissionFlag.EDIT_WARPS)) return player.sendMessage("${ChatColor.RED}You don't have enough permissions.")
        // Exactly one argument is accepted, e.g. /delwarp home gives args [home]; no argument or
        // extra words lead to the usage message.
        if (args.size == 1) {
            if (island.existWarp(args[0])) {
                // The deletion uses the name stored on the warp object rather than the raw
                // argument, and it is skipped if getWarp returns null even though existWarp was
                // true.
                island.getWarp(args[0])?.let { island.deleteWarp(user, it.name) }
            } else {
                player.sendMessage("${ChatColor.RED}This warp doesn't exist, please try again. Use /delwarp <warp-name>.")
            }
        } else {
            player.sendMessage("${ChatColor.RED}Wrong usage! Use /delwarp <warp-name>.")
        }
    }

    override fun onTabComplete(sender: CommandSender, args: Array<out String>): List<String> {
        val warps = mutableListOf<String>()
        val user = sender.asUser() ?: return emptyList()
        val island = IslandManager.getIsland(user) ?: return emptyList()

        // An island with no warps returns early; otherwise the result is its warp names.
        if (island.warps.isEmpty()) return emptyList()
        island.warps.values.forEach { warps.add(it.name) }
        return warps
    }

}
