/*
 * Opens the co-op GUI for the sender's own island. canExecute rejects senders who don't resolve to
 * a user or who have no island, each with its own message. execute repeats both lookups and
 * returns quietly if either fails, then opens IslandCoopsGUI. No tab completions are offered.
 */
package com.evtatia.islandcore.commands.islands.coops

import com.evtatia.islandcore.commands.Command
import com.evtatia.islandcore.gui.IslandCoopsGUI
import com.evtatia.islandcore.islands.islandmanager.IslandManager
import com.evtatia.networkapi.util.Utils.sendColoured
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

class CoopsCommand : Command("coops", arrayOf("zaufani")){

    override fun canExecute(player: Player, args : Array<out String>) : Boolean {
        val user = player.asUser()
        if (user == null) {
            player.sendColoured("&cYou are not registered with us! Report this issue to one of our admins")
            return false
        }
        if (IslandManager.getIsland(user) == null) {
            player.sendColoured("&cYou don't have the island.")
            return false
        }

        return true
    }

    override fun execute(player: Player, args: Array<out String>) {
        // The user and island are looked up again here, since canExecute passes nothing on to
        // execute.
        val user = player.asUser() ?: return
        val island = IslandManager.getIsland(user) ?: return
        val gui = IslandCoopsGUI(user, island)
        gui.open(player)
    }

    override fun onTabComplete(sender: CommandSender, args: Array<out String>): List<String> {
        return emptyList()
    }
}
