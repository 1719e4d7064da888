/*
 * Moves an island's home to where the player is standing. canExecute checks, in turn, that the
 * user has an island, holds SET_HOME on it, and that Utils.isSafe accepts the player's location
 * for that island. execute stores the location as island.home, tells other online members and the
 * player the new coordinates, and then fires an IslandHomeChangeEvent with the location, island
 * and user.
 */
package com.evtatia.islandcore.commands.islands

import com.evtatia.islandcore.api.IslandHomeChangeEvent
import com.evtatia.islandcore.commands.Command
import com.evtatia.islandcore.islands.islandmanager.IslandManager
import com.evtatia.islandcore.permissions.PermissionFlag
import com.evtatia.islandcore.utils.toLocationString
import com.evtatia.networkapi.util.Utils.sendColoured
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import org.bukkit.Bukkit
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

class SetHomeCommand : Command("sethome", arrayOf("zapiszdom", "przestawdom")) {

    override fun canExecute(player: Player, args: Array<out String>): Boolean {
        val user = player.asUser() ?: return false

        val island = IslandManager.getIsland(user)
        // getIsland is called twice here. The null check on the second result is what lets the !!
        // below hold, as long as both calls return the same answer.
        if(IslandManager.getIsland(user) == null) {
            player.sendColoured("&cYou don't have the island. Create one by using /create.")
            return false
        }

        if(!island!!.hasPermission(user, PermissionFlag.SET_HOME)){
            player.sendColoured("&cYou don't have enough permissions on your island to use this.")
            return false
        }

        // A spot off the island, in any world, counts as unsafe
        if(!com.evtatia.islandcore.utils.Utils.isSafe(player.location, island)){
            player.sendColoured("&cThis location is unsafe to create a new home location.")
            return false
        }

        return true
    }

    override fun execute(player: Player, args: Array<out String>) {
        val user = player.asUser() ?: return
        val island = IslandManager.getIsland(user) ?: return

        // Home is set from this read; the messages and the event below read player.location again
        // rather than reuse this value.
        val location = player.location

        island.home = location


        for(islandMember in island.members.values){
            val offlinePlayer = Bukkit.getOfflinePlayer(islandMember.uniqueId)
            // The player who set the home is skipped in this loop and gets their own confirmation
            // below.
            if(offlinePlayer.isOnline && islandMember.uniqueId != player.uniqueId){
                offlinePlayer.player?.sendColoured("&7The home location of your island has been changed by ${player.name} to XYZ ${player.location.toLocationString()}.")
            }
        }

        player.sendColoured("&aYou have successfully changed the home location &8(XYZ ${player.location.toLocationString()})&7.")

        // The event is fired only after home has been assigned and the messages sent, so listeners
        // see the island with its new home already in place.
        val homeChangeEvent = IslandHomeChangeEvent(player.location, island, user)
        println("Calling the event!")
        // callEvent runs the registered listeners synchronously before it returns.
        Bukkit.getServer().pluginManager.callEvent(homeChangeEvent)
        println("Calling the event! 2")
    }

    override fun onTabComplete(sender: CommandSender, args: Array<out String>): List<String> {
        return emptyList()
    }

}
