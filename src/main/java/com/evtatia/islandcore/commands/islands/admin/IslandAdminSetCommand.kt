/*
 * Handles "/islandadmin set size <player> <size>" entirely during construction. The init block
 * checks the subcommand word and the argument count, parses the size, and passes on to
 * processSize. processSize applies the new size to the target's island and notifies both the admin
 * and the island's members.
 */
package com.evtatia.islandcore.commands.islands.admin

import com.evtatia.islandcore.IslandCore
import com.evtatia.islandcore.islands.islandmanager.IslandManager
import com.evtatia.skyblockapi.user.User
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import com.evtatia.skyblockapi.user.UserExtensions.sendColoured

class IslandAdminSetCommand(val user: User, val args: Array<String>) {
    //  /islandadmin set size <player (island> <size (int)>.
    private val plugin = IslandCore.instance
    private val im = IslandManager.instance
    init {
        if (args[1] == "size") {
            try {
                if (args.size < 4) user.sendColoured("&cWrong amount of arguments! Use /islandadmin set <size> <player(island> <size (int)>.")
                else {
                    // toInt throws NumberFormatException for text such as "ten" or for values
                    // outside Int range such as "3000000000", and the catch below reports it.
                    processSize(args[2], args[3].toInt())
                }
            } catch (e : NumberFormatException){
                user.sendColoured("&cWrong size argument! Use /islandadmin set <size> <player (island)> <size (int)>.")
            }
        } else {
            user.sendColoured("&cWrong argument. Use /islandadmin set <size> <player (island)> <size (int)>.")
        }
    }

    private fun processSize(name : String, size : Int){
        // A name that resolves to no user returns silently, without a message to the admin.
        val target = name.asUser() ?: return
        val island = IslandManager.getIsland(target)
        if (island == null) {
            user.sendColoured("&cThis user doesn't have the island.")
            return
        }
        island.setSize(size)
        user.sendColoured("&aYou have successfully changed the size of ${island.name} island!")
        island.sendMessageToMembers("&6${user.name} &7changed the size of your island to &6$size&7.")
    }
}
