/*
 * Opens the player's island to visitors. canExecute checks, in order, that the user has an island,
 * holds the OPEN_ISLAND flag on it, and that isOpen is not already true, and messages the player
 * at the first check that fails. execute sets isOpen to true, tells every other online member who
 * opened it, and confirms to the player.
 */
package com.evtatia.islandcore.commands.islands

import com.evtatia.islandcore.commands.Command
import com.evtatia.islandcore.islands.IslandMember
import com.evtatia.islandcore.islands.islandmanager.IslandManager
import com.evtatia.islandcore.permissions.PermissionFlag
import com.evtatia.networkapi.util.Utils.sendColoured
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import org.bukkit.Bukkit
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

class OpenCommand : Command("open", arrayOf("otworz")) {

    override fun canExecute(player: Player, args: Array<out String>): Boolean {
        val user = player.asUser() ?: return false
        val island = IslandManager.getIsland(user)
        if(island == null) {
            player.sendColoured("&cYou don't have the island")
            return false
        }
        // This runs after the null check, so hasPermission is only called on an island that
        // exists.
        if(!island.hasPermission(user, PermissionFlag.OPEN_ISLAND)) {
            player.sendColoured("&cYou don't have enough permissions on your island to do that.")
            return false
        }

        // A second /open is refused here instead of setting isOpen again.
        if(island.isOpen){
            player.sendColoured("&cYour island is already opened.")
            return false
        }

        return true

    }

    override fun execute(player: Player, args: Array<out String>) {
        val user = player.asUser() ?: return
        val island = IslandManager.getIsland(user) ?: return

        island.isOpen = true

        for(islandMember: IslandMember in island.members.values){
            val member = Bukkit.getOfflinePlayer(islandMember.uniqueId)
            // The sender is skipped here because they get their own confirmation below.
            if(member.isOnline && islandMember.uniqueId != player.uniqueId){
                member.player?.sendColoured("&7Your island is now opened for visitors by ${player.name}.")

            }
        }

        player.sendColoured("&aYour island is now opened for visitors.")

    }

    override fun onTabComplete(sender: CommandSender, args: Array<out String>): List<String> {
        return emptyList()
    }

}
