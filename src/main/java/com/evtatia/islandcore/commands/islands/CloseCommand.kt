/*
 * Closes the sender's island to visitors. canExecute requires an island, the close permission and
 * an island that is currently open. execute first sends every current visitor off the island, then
 * notifies members, clears isOpen and confirms to the sender. The open flag therefore changes only
 * after the visitor loop finishes.
 */
package com.evtatia.islandcore.commands.islands

import com.evtatia.islandcore.commands.Command
import com.evtatia.islandcore.islands.islandmanager.IslandManager
import com.evtatia.islandcore.permissions.PermissionFlag.CLOSE_ISLAND
import com.evtatia.networkapi.util.Utils.sendColoured
import com.evtatia.skyblockapi.user.UserExtensions.asPlayer
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import org.bukkit.Bukkit
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

class CloseCommand: Command {


    constructor(): super("close", arrayOf("isclose"))

    override fun canExecute(player: Player, args: Array<out String>): Boolean {

        val user = player.asUser() ?: return false

        val island = IslandManager.getIsland(user)

        if (island == null) {

            sendColoured(player, "&cYou don't have the island")
            return false
        }

        if(!island.hasPermission(user, CLOSE_ISLAND)) {

            sendColoured(player, "&cYou don't have enough permissions to close the island.")
            return false
        }

        // Refuses a second close, so members are not notified again and visitors are not moved
        // again for an island that is already closed.
        if(!island.isOpen) {

            sendColoured(player, "&cYour island is already closed.")
            return false

        }

        return true
    }

    override fun execute(player: Player, args: Array<out String>) {

        val user = player.asUser() ?: return
        val island = IslandManager.getIsland(user) ?: return


        // Visitors go to their own island home, or to the main world spawn if they have none
        for (islandVisitor in island.visitors) {

            // A visitor with no user record is skipped and stays where they are.
            val visitor = islandVisitor.uniqueId.asUser() ?: continue
            val vIsland = IslandManager.getIsland(visitor)

            if (vIsland != null) {

                vIsland.teleportHome(visitor, false, true)
            } else visitor.asPlayer()?.teleport(Bukkit.getWorld("world")!!.spawnLocation)

        }

        island.sendMessageToMembers("&7" + player.name + " just closed your island.", user)
        // Set after the loop, so the island counts as open while visitors are being moved.
        island.isOpen = false
        sendColoured(player, "&aYour island is now closed.")

    }

    override fun onTabComplete(sender: CommandSender, args: Array<out String>): List<String> {
        return emptyList()
    }
}
