/*
 * Lifts a visitor ban on the sender's island. canExecute requires, in order, an island, the
 * MODIFY_VISITORS flag, exactly one argument, a user record for that name, and an existing ban on
 * that user. execute then calls removeBan, confirms to the sender, broadcasts to the island
 * through sendMessageToMembers, and tells the unbanned player if they are online. Tab completion
 * suggests the names of banned players, sorted.
 */
package com.evtatia.islandcore.commands.islands

import com.evtatia.islandcore.commands.Command
import com.evtatia.islandcore.islands.islandmanager.IslandManager
import com.evtatia.islandcore.permissions.PermissionFlag
import com.evtatia.networkapi.util.Utils.sendColoured
import com.evtatia.skyblockapi.user.UserExtensions.asOfflinePlayer
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import org.bukkit.Bukkit
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

class UnBanCommand : Command("islandunban", arrayOf("odbanuj", "isunban")) {

    override fun canExecute(player: Player, args: Array<out String>): Boolean {
        val user = player.asUser() ?: return false
        val island = IslandManager.getIsland(user)
        if(island == null) {
            player.sendColoured("&cYou don't have the island.")
            return false
        }
        if(!island.hasPermission(user, PermissionFlag.MODIFY_VISITORS)) {
            player.sendColoured("&cYou don't have enough permissions in your island to use this command.")
            return false
        }

        // Exactly one argument is accepted: no name is rejected, and so is /islandunban Steve Alex
        // with two names.
        if(args.size != 1) {
            player.sendColoured("&cWrong usage. Use /islandunban <player>.")
            return false
        }

        // The name is resolved with asUser on the string; a name with no user record gives null.
        val bannedUser = args[0].asUser()
        if(bannedUser == null){
            player.sendColoured("&cThis player is not registered with us.")
            return false
        }
        if(!island.isBanned(bannedUser)){
            player.sendColoured("&cThis player is not banned on your island.")
            return false
        }

        return true
    }

    /**
     * args[0] is read without its own size check, so this relies on canExecute having accepted the
     * arguments first.
     */
    override fun execute(player: Player, args: Array<out String>) {
        val user = player.asUser() ?: return
        val island = IslandManager.getIsland(user) ?: return

        val bannedUser = args[0].asUser() ?: return
        val bannedUserPlayer = bannedUser.asOfflinePlayer()

        island.removeBan(bannedUser)

        player.sendColoured("&aYou have successfully unbanned ${bannedUser.name}!")
        // The broadcast uses the island's own helper instead of the member loop used by the other
        // commands.
        island.sendMessageToMembers("&7${player.name} just unbanned ${bannedUser.name} from visiting your island.")

        if(bannedUserPlayer.isOnline){
            bannedUserPlayer.player?.sendColoured("&7You've been unbanned on ${island.name} island by ${player.name}.")
        }
    }

    /**
     * This completer resolves the sender to a user and island, and returns an empty list when
     * either is missing or when there are no bans. args is not read, so the same full list is
     * offered whatever has been typed.
     */
    override fun onTabComplete(sender: CommandSender, args: Array<out String>): List<String> {
        val list: MutableList<String> = mutableListOf()

        val user = sender.asUser() ?: return emptyList()
        val island = IslandManager.getIsland(user) ?: return emptyList()

        if(island.bans.isEmpty()) return emptyList()

        for(banned in island.bans.values) {
            // Bans whose UUID has no known player name are left out of the suggestions.
            val name = Bukkit.getOfflinePlayer(banned.uniqueId).name
            if(name != null) list.add(name)
        }
        // The list is sorted in natural String order, so upper case comes before lower case: "Zed"
        // sorts ahead of "alex".
        list.sort()
        return list
    }

}
