/*
 * Opens a GUI listing the sender's island bans. canExecute requires that the player has an island
 * and holds the visitor-management permission on it. execute looks both up again and opens a new
 * GUI bound to that user and island.
 */
package com.evtatia.islandcore.commands.islands

import com.evtatia.islandcore.commands.Command
import com.evtatia.islandcore.gui.IslandBansGUI
import com.evtatia.islandcore.islands.islandmanager.IslandManager
import com.evtatia.islandcore.permissions.PermissionFlag.MODIFY_VISITORS
import com.evtatia.networkapi.util.Utils.sendColoured
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import com.evtatia.skyblockapi.user.UserExtensions.sendColoured
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

class BansCommand: Command {

    constructor(): super("bans", arrayOf("bany"))

    override fun canExecute(player: Player, args: Array<out String>): Boolean {

        val user = player.asUser() ?: return false

        // This lookup only produces the missing-island message. The next lookup binds the island
        // for the permission check, and its elvis return is not reached after this check passes.
        if (IslandManager.getIsland(user) == null) {


            sendColoured(player, "&cYou don't have the island.")
            return false
        }

        val island = IslandManager.getIsland(user) ?: return false

        if (!island.hasPermission(user, MODIFY_VISITORS)) {

            user.sendColoured("&cYou don't have enough permissions to use that.")
            return false
        }

        return true

    }

    override fun execute(player: Player, args: Array<out String>) {

        val user = player.asUser() ?: return
        val island = IslandManager.getIsland(user) ?: return

        // A new GUI is built on every use, so it reflects the island's bans at the moment the
        // command runs.
        IslandBansGUI(user, island).open(player)

    }

    override fun onTabComplete(sender: CommandSender, args: Array<out String>): List<String> {
        return emptyList()
    }
}
