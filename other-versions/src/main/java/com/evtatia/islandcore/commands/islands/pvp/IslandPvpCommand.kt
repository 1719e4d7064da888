/*
 * Defines a player command named pvp, with aliases ispvp and islandpvp, that opens the island PvP
 * GUI for the sender's own island. canExecute refuses players with no user or island, and execute
 * opens the GUI.
 */
package com.evtatia.islandcore.commands.islands.pvp

import com.evtatia.islandcore.gui.pvp.IslandPvPGUI
import com.evtatia.islandcore.islands.managers.IslandManager
import com.evtatia.islandcore.translations.TranslationsUtil
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import com.justxraf.networkapi.commands.Command
import com.justxraf.networkapi.util.sendColoured
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

class IslandPvpCommand : Command("pvp", arrayOf("ispvp", "islandpvp")) {

    /**
     * A missing user record fails silently; only the missing-island case sends the translated
     * no.island message.
     */
    override fun canExecute(player: Player, args: Array<out String>): Boolean {
        val user = player.asUser() ?: return false
        val island = IslandManager.getIsland(user) ?: run {
            player.sendColoured(TranslationsUtil.islandCoreTranslation("no.island", player))
            return false
        }

        return true
    }

    override fun execute(player: Player, args: Array<out String>) {
        // Both lookups are repeated here and a miss just returns, so the GUI is never built
        // without a user and island.
        val user = player.asUser() ?: return
        val island = IslandManager.getIsland(user) ?: return

        // Open GUI
        IslandPvPGUI(player, user, island, 1).open(player)
    }

    override fun onTabComplete(sender: CommandSender, args: Array<out String>): List<String> {
        return emptyList()
    }
}
