/*
 * Lets a player leave the island they belong to. canExecute finds the player's user and island and
 * refuses, with a message, when there is no island or when the player is its owner. execute
 * repeats the lookups, calls leaveIsland, tells each online player left in the island's member
 * map, and then confirms to the leaver. Tab completion offers nothing.
 */
package com.evtatia.islandcore.commands.islands

import com.evtatia.islandcore.commands.Command
import com.evtatia.islandcore.islands.IslandMember
import com.evtatia.islandcore.islands.islandmanager.IslandManager
import com.evtatia.networkapi.util.Utils.sendColoured
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import org.bukkit.Bukkit
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

class LeaveCommand : Command("leave", arrayOf("odejdz", "quit", "opuść", "opusc")) {

    override fun canExecute(player: Player, args: Array<out String>): Boolean {
        // A player with no user record is refused without any message.
        val user = player.asUser() ?: return false
        val island = IslandManager.getIsland(user)
        if(island == null) {
            player.sendColoured("&cYou are not the member of any island.")
            return false
        }
        val islandMember = island.getMember(player.uniqueId)
        // A null member record is not treated as an error: only an owner is blocked, so a player
        // with no entry on the island passes.
        if (islandMember != null) {
            if(islandMember.isOwner()) {
                player.sendColoured("&cYou can't leave the island because you are the owner. Give the ownership away first and then leave. If you want to delete this island, use /delete.")
                return false
            }
        }

        return true
    }

    /**
     * The lookups are repeated rather than shared with canExecute; if either now fails, the
     * command ends without a message.
     */
    override fun execute(player: Player, args: Array<out String>) {
        val user = player.asUser() ?: return
        val island = IslandManager.getIsland(user) ?: return

        island.leaveIsland(user)

        // The loop runs after leaveIsland, so it walks the members map as it stands once the leave
        // has been applied.
        for(islandMember: IslandMember in island.members.values){
            val offlinePlayer = Bukkit.getOfflinePlayer(islandMember.uniqueId)
            // getOfflinePlayer also works for members who are offline; player is read only when
            // isOnline is true, and the safe call covers a null.
            if(offlinePlayer.isOnline){
                offlinePlayer.player?.sendColoured("${player.name} just left your island and is no longer a member.")
            }
        }

        player.sendColoured("&aYou left your island successfully. To create your new island use /create, you can join someone as well, ask other person to use /invite member ${player.name} to invite you.")
    }

    override fun onTabComplete(sender: CommandSender, args: Array<out String>): List<String> {
        return emptyList()
    }

}
