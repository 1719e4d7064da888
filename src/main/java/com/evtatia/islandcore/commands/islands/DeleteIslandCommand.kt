/*
 * Handles the delete command. canExecute needs a registered user with the admin permission node
 * who owns an island, and stops with a red message at the first check that fails. execute looks
 * the island up again and calls its delete. Tab completion offers nothing.
 */
package com.evtatia.islandcore.commands.islands

import com.evtatia.islandcore.commands.Command
import com.evtatia.islandcore.islands.islandmanager.IslandManager
import com.evtatia.networkapi.util.Utils.sendColoured
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import com.evtatia.skyblockapi.user.UserExtensions.sendColoured
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

class DeleteIslandCommand : Command("delete") {
    override fun canExecute(player: Player, args: Array<out String>): Boolean {
        val user = player.asUser() ?: return false
        // The permission check runs before the island lookup, so a player without the admin node
        // is refused even if they own an island.
        if (!player.hasPermission("hyperiol.islandcore.admin")) {
            user.sendColoured("&cYou can't delete the island. Please contact one of our admins for help.")
            return false
        }
        val island = IslandManager.getIsland(user) ?: run {
            player.sendColoured("&cYou don't have the island.")
            return false
        }
        // Only the island's owner passes this check, so other members with the admin node still
        // get the message below.
        if (!island.getMember(player)!!.isOwner()) {
            player.sendColoured("&cYou have to be the owner of this island to delete it.")
            return false
        }
        return true
    }

    override fun execute(player: Player, args: Array<out String>) {
        val user = player.asUser() ?: return
        // execute does not reuse the user and island from canExecute; it fetches them again and
        // returns silently if either is missing.
        val island = IslandManager.getIsland(user) ?: return
        player.sendColoured("&aDeleting your island...")
        island.delete()
    }

    override fun onTabComplete(sender: CommandSender, args: Array<out String>): List<String> {
        return emptyList()
    }



}
