/*
 * Lets a player create an island only if they have none and hold the admin permission. canExecute
 * checks both in that order and reports the first failure. execute announces the creation and
 * hands it to the IslandManager instance.
 */
package com.evtatia.islandcore.commands.islands

import com.evtatia.islandcore.commands.Command
import com.evtatia.islandcore.islands.islandmanager.IslandManager
import com.evtatia.networkapi.util.Utils.sendColoured
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import com.evtatia.skyblockapi.user.UserExtensions.sendColoured
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

class CreateIslandCommand: Command {

    constructor(): super("create",  arrayOf("stworzwyspe", "stworz"))


    override fun canExecute(player: Player, args: Array<out String>): Boolean {

        val user = player.asUser() ?: return false

        // Ownership is checked first, so an admin who already has an island gets this message, not
        // the permission one.
        if(IslandManager.getIsland(user) != null) {

            sendColoured(player, "&cYou already have an island.")
            return false
        } else if(!player.hasPermission("hyperiol.islandcore.admin")) {

            user.sendColoured("&cYou can't create an island. Please contact one of our admins for help.")
            return false

        }

        return true

    }

    override fun execute(player: Player, args: Array<out String>) {


        sendColoured(player, "&aCreating your precious island...")
        // The !! relies on canExecute having just resolved the same user; if the lookup fails now,
        // it throws instead of returning quietly.
        IslandManager.getInstance().createIsland(player.asUser()!!)

    }

    override fun onTabComplete(sender: CommandSender, args: Array<out String>): List<String> {

        return emptyList()

    }
}
