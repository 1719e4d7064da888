/*
 * Runs the visit command. canExecute requires exactly one argument that resolves to a registered
 * user who owns an island, and it tells the sender which check failed. execute then repeats those
 * lookups and opens a VisitGUI for the target's island. Tab completion lists the online players
 * whose islands are open and which the sender is not a member of.
 */
package com.evtatia.islandcore.commands.islands

import com.evtatia.islandcore.commands.Command
import com.evtatia.islandcore.gui.visitGUI.VisitGUI
import com.evtatia.islandcore.islands.islandmanager.IslandManager
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import com.evtatia.skyblockapi.user.UserExtensions.sendColoured
import org.bukkit.Bukkit
import org.bukkit.ChatColor
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

class VisitCommand: Command("visit") {
    override fun canExecute(player : Player, args : Array<out String>) : Boolean {
        val user = player.asUser() ?: return false
        if (args.size != 1){
            user.sendColoured("&cWrong amount of arguments! Use /visit <nickname>.")
            return false
        }
        val target = args[0].asUser()
        if (target == null){
            user.sendColoured("&cThis player is not registered with us.")
            return false
        }

        val island = IslandManager.getIsland(target)
        if (island == null) {
            user.sendColoured("${ChatColor.RED}This player doesn't have the island.")
            return false
        }
        
        return true
    }
    
    override fun execute(player: Player, args : Array<out String>) {
        // args[0] is read without a size check, so execute needs at least one argument, which
        // canExecute enforces; any failed lookup returns without a message.
        val target = args[0].asUser() ?: return
        val user = player.asUser() ?: return
        val targetIsland = IslandManager.getIsland(target) ?: return
        val gui = VisitGUI(user, targetIsland)
        gui.open(player)
    }

    /**
     * The typed argument is not used to filter, so every eligible online name is returned each
     * time.
     */
    override fun onTabComplete(sender: CommandSender, args: Array<out String>): List<String> {
        val players : MutableList<String> = mutableListOf()
        val user = sender.asUser() ?: return emptyList()
        for (player in Bukkit.getOnlinePlayers()){
            val playerUser = player.asUser() ?: continue
            val island = IslandManager.getIsland(playerUser) ?: continue
            // Islands the sender belongs to are skipped, so the sender's own and shared islands
            // never appear.
            if (island.isMember(user.uniqueId)) continue
            if (island.isOpen) {
                players.add(player.name)
            }
        }
        // Sorting uses natural String order, so it is case-sensitive: "Zed" comes before "alex".
        players.sort()
        return players
    }
}
