/*
 * Entry point for the island admin command. canExecute requires the admin permission and at least
 * one argument. execute dispatches on the first argument, and only "set" is recognised. Work for
 * "set" is passed to IslandAdminSetCommand.
 */
package com.evtatia.islandcore.commands.islands.admin

import com.evtatia.networkapi.commands.Command
import com.evtatia.networkapi.util.Utils.sendColoured
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import com.evtatia.skyblockapi.user.UserExtensions.sendColoured
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

class IslandAdminCommand : Command("islandadmin", arrayOf("ia", "isadmin"), "hyperiol.islandcore.admin") {
    override fun canExecute(player: Player, args: Array<String>) : Boolean {
        if (!player.hasPermission("hyperiol.islandcore.admin")){
            player.sendColoured("&cYou don't have enough permissions to use this command.")
            return false
        }
        if (args.isEmpty()){
            player.sendColoured("&cWrong amount of arguments. Use /islandadmin set size <player (island)> <size (int)>.")
            return false
        }
        return true
    }

    override fun execute(player: Player, args: Array<String>)  {
        val user = player.asUser() ?: return
        // Any first argument other than "set" matches no branch, so nothing happens and no message
        // is sent.
        when(args[0]) {
            "set" -> {
                // Requiring a second argument here lets IslandAdminSetCommand read args[1] without
                // its own check.
                if (args.size < 2){
                    user.sendColoured("&cWrong amount of arguments. Use /islandadmin set size <player (island> <size (int)>.")
                    return
                }
                // The object is not kept, because IslandAdminSetCommand does all its work in its
                // init block during construction.
                IslandAdminSetCommand(user, args)
            }
        }
    }

    override fun onTabComplete(sender: CommandSender, args: Array<String>): List<String> {
        return emptyList()
    }
}
