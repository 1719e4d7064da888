/*
 * Opens the menu GUI for any registered player: canExecute always allows the command, and execute
 * builds a MenuGUI from the user and their island, passing null when getIsland finds none. Tab
 * completion offers nothing.
 */
package com.evtatia.islandcore.commands.islands

import com.evtatia.islandcore.commands.Command
import com.evtatia.islandcore.gui.MenuGUI
import com.evtatia.islandcore.islands.islandmanager.IslandManager
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

class GUICommand : Command("menu") {

    override fun canExecute(player: Player, args: Array<out String>): Boolean {
        return true
    }

    override fun execute(player: Player, args: Array<out String>) {
        val user = player.asUser() ?: return
        MenuGUI(user, IslandManager.getIsland(user)).open(player)
    }

    override fun onTabComplete(sender: CommandSender, args: Array<out String>): List<String> {
        return emptyList()
    }


}
