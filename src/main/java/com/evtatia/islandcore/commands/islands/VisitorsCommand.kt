/*
 * Opens the visitors GUI for a player's own island, but only while the player stands on it.
 * canExecute looks up the player's island and compares it with the island found at their current
 * location, and it also requires an island world. execute repeats the island lookup before
 * building IslandVisitorsGUI. No tab completions are offered.
 */
package com.evtatia.islandcore.commands.islands

import com.evtatia.islandcore.commands.Command
import com.evtatia.islandcore.gui.IslandVisitorsGUI
import com.evtatia.islandcore.islands.islandmanager.IslandManager
import com.evtatia.networkapi.util.Utils.sendColoured
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

class VisitorsCommand : Command("visitors", arrayOf("odwiedzajacy")) {
    override fun canExecute(player: Player, args : Array<out String>) : Boolean {
        val user = player.asUser() ?: return false
        val island = IslandManager.getIsland(user)
        if (island == null) {
            player.sendColoured("&cYou don't have the island.")
            return false
        }
        val playerLoc = player.location
        val manager = IslandManager.instance
        val playerLocIsland = manager.getIslandViaLocation(playerLoc)
        // A player outside any island, on someone else's island, or outside an island world gets
        // the same refusal.
        if (playerLocIsland == null || playerLocIsland != island || !manager.isIslandWorld(playerLoc)) {
            player.sendColoured("&cYou have to be on your island to use this command.")
            return false
        }
        return true
    }

    override fun execute(player: Player, args: Array<out String>) {
        val user = player.asUser() ?: return
        val island = IslandManager.getIsland(user) ?: return
        val gui = IslandVisitorsGUI(user, island)
        gui.open(player)
    }

    override fun onTabComplete(sender: CommandSender, args: Array<out String>): List<String> {
        return emptyList()
    }
}
