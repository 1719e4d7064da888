/*
 * Opens the island members GUI for a player who has an island. canExecute answers false with a
 * chat message when the player has no island, and false with no message when the player cannot be
 * resolved to a User. execute repeats both lookups instead of relying on that answer, and it stops
 * quietly if either lookup fails.
 */
package com.evtatia.islandcore.commands.islands.membercommands

import com.evtatia.islandcore.commands.Command
import com.evtatia.islandcore.gui.members.IslandMembersGUI
import com.evtatia.islandcore.islands.islandmanager.IslandManager
import com.evtatia.networkapi.util.Utils.sendColoured
import com.evtatia.skyblockapi.user.User
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

class MembersCommand: Command("members", "czlonkowie") {

    override fun canExecute(player: Player, args: Array<out String>): Boolean {
        val user: User = player.asUser() ?: return false
        val island = IslandManager.getIsland(user)
        if(island == null){
            player.sendColoured("&cYou don't have the island.")
            return false
        }
        return true
    }

    override fun execute(player: Player, args: Array<out String>) {
        val user: User = player.asUser() ?: return
        val island = IslandManager.getIsland(user) ?: return
        IslandMembersGUI(user, island).open(player)
    }

    override fun onTabComplete(sender: CommandSender, args: Array<out String>): List<String> {
        return emptyList()
    }
}
