/*
 * Opens the island warps GUI for the player's island. When the player resolves to a User but has
 * no island, the message goes through the User's sendColoured extension, and a player who cannot
 * be resolved gets no reply. The command offers no tab completions.
 */
package com.evtatia.islandcore.commands.islands.warps

import com.evtatia.islandcore.commands.Command
import com.evtatia.islandcore.gui.warps.IslandWarpsGUI
import com.evtatia.islandcore.islands.islandmanager.IslandManager
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import com.evtatia.skyblockapi.user.UserExtensions.sendColoured
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

class WarpsCommand() : Command("warps", "domy"){

    override fun canExecute(player: Player, args: Array<out String>): Boolean {
        return true
    }

    override fun execute(player: Player, args: Array<out String>) {
        val user = player.asUser() ?: return
        val island = IslandManager.getIsland(user)
        if(island == null){
            user.sendColoured("&cYou don't have the island.")
            return
        }
        IslandWarpsGUI(user, island).open(player)
    }

    override fun onTabComplete(sender: CommandSender, args: Array<out String>): List<String> {
        return emptyList()
    }

}
