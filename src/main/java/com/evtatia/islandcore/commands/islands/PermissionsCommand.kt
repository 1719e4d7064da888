/*
 * Opens the island permissions GUI for a player who has an island. canExecute refuses, with a
 * pointer to /create, when no island is found for the player's user. execute looks the island up
 * again and builds a new PermissionsGUI for that user and island, then opens it for the player.
 * The command has no aliases, and tab completion offers nothing.
 */
package com.evtatia.islandcore.commands.islands

import com.evtatia.islandcore.commands.Command
import com.evtatia.islandcore.gui.permissions.PermissionsGUI
import com.evtatia.islandcore.islands.islandmanager.IslandManager
import com.evtatia.networkapi.util.Utils.sendColoured
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

class PermissionsCommand : Command("permissions") {

    override fun canExecute(player: Player, args: Array<out String>): Boolean {
        val user = player.asUser() ?: return false
        if(IslandManager.getIsland(user) == null) {
            player.sendColoured("&cYou don't have the island. Create one by using /create.")
            return false
        }

        return true
    }

    override fun execute(player: Player, args: Array<out String>) {
        val user = player.asUser() ?: return
        val island = IslandManager.getIsland(user) ?: return

        // A new PermissionsGUI is built on every call, bound to this user and this island.
        PermissionsGUI(user, island).open(player)
    }

    override fun onTabComplete(sender: CommandSender, args: Array<out String>): List<String> {
        return emptyList()
    }

}
