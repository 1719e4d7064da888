/*
 * Lets a player whose island grants visitor-management rights ban another registered player from
 * it, and removes that player if they are standing on it. canExecute runs its checks in a fixed
 * order: argument count, own island, permission, target registered, target not an online admin,
 * not self, not a coop, not a member, not already banned. It reports only the first failure.
 * execute then looks up the target and island again, records the ban, and relocates or notifies
 * the target. Tab completion offers online names that are not the sender, admins or members.
 */
package com.evtatia.islandcore.commands.islands

import com.evtatia.islandcore.IslandCore
import com.evtatia.islandcore.commands.Command
import com.evtatia.islandcore.islands.islandmanager.IslandManager
import com.evtatia.islandcore.permissions.PermissionFlag.MODIFY_VISITORS
import com.evtatia.networkapi.util.Utils.sendColoured
import com.evtatia.skyblockapi.user.UserExtensions.asOfflinePlayer
import com.evtatia.skyblockapi.user.UserExtensions.asPlayer
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import com.evtatia.skyblockapi.user.UserExtensions.sendColoured
import org.bukkit.Bukkit
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

class BanCommand: Command {


    constructor(): super("islandban", arrayOf("zbanuj", "isban"))


    override fun canExecute(player: Player, args: Array<out String>): Boolean {

        // Exactly one name is accepted: "/islandban Steve" passes, while "/islandban" or
        // "/islandban Steve Alex" fails with the usage message.
        if(args.size != 1) {

            sendColoured(player, "&cWrong usage! Use /islandban <player>.")
            return false
        }

        val user = player.asUser() ?: return false

        val island = IslandManager.getIsland(user)

        if(island == null) {

            sendColoured(player, "&cYou don't have the island.")
            return false
        }

        if(!island.hasPermission(user, MODIFY_VISITORS)) {

            sendColoured(player, "&cYou don't have enough permissions on your island to ban visitors.")
            return false

        }

        val toBanUser = args[0].asUser()

        if(toBanUser == null) {

            sendColoured(player, "&cThis player is not registered with us.")
            return false
        }

        val toBan = toBanUser.asOfflinePlayer()

        // The admin check can only see online targets. For an offline target, player is null, the
        // comparison is not true, and the check passes.
        if(toBan.player?.hasPermission("hyperiol.islandcore.admin") == true) {

            sendColoured(player, "&cYou can't ban this player from your island.")
            return false
        }

        // Compares the resolved target with the sender, so naming yourself is refused here rather
        // than reaching the coop or member checks.
        if(toBan == player) {

            sendColoured(player, "&cYou can't ban yourself...")
            return false
        }

        if(island.isCoop(toBan.uniqueId)) {

            sendColoured(player, "&cYou can't ban coops of your island. Kick the coop first, then use this command.")
            return false
        }

        if(island.isMember(toBan.uniqueId)) {

            sendColoured(player, "&cYou can't ban members of your island. Kick the member first, then use this command.")
            return false
        }

        if (island.isBanned(toBanUser)) {

            sendColoured(player, "&cThis player is already banned on your island.")
            return false

        }

        return true
    }

    override fun execute(player: Player, args: Array<out String>) {

        // Nothing is carried over from canExecute, so each value is resolved again; if any lookup
        // fails, execute returns before the ban is added.
        val toBan = args[0].asUser() ?: return

        val user = player.asUser() ?: return
        val island = IslandManager.getIsland(user) ?: return

        island.addBan(toBan)

        sendColoured(player, "&aYou've banned ${toBan.getName()} from your island.")

        // An offline target is banned but not moved or told; one elsewhere is told but not moved.
        val toBanP = toBan.asPlayer() ?: return

        val tIsland = IslandManager.getIsland(toBan)

        // Only online targets get this far. One outside the island is just told. One on it is sent
        // to their own island home if they have an island, or to the skyblock spawn if not.
        if(!island.isInIsland(toBanP.location)) {

            toBan.sendColoured("&cYou've been banned from ${island.name} island.")

        } else if(tIsland != null) {

            tIsland.teleportHome(toBan, false, true)
            toBan.sendColoured("&cYou've been banned from ${island.name} island.")

        } else {

            toBanP.teleport(IslandCore.instance.skyblockAPI.getSpawn().location)
            toBan.sendColoured("&cYou've been banned from ${island.name} island.")

        }

    }

    override fun onTabComplete(sender: CommandSender, args: Array<out String>): List<String> {

        val player = sender as? Player ?: return emptyList()

        val user = player.asUser() ?: return emptyList()

        val island = IslandManager.getIsland(user) ?: return emptyList()

        if(args.size != 1) {

            return emptyList()

        } else {

            // Every online name that passes the filter is suggested, whatever has been typed so
            // far. They are sorted in natural string order, so uppercase names come before
            // lowercase ones.
            return Bukkit.getOnlinePlayers()
                    .filterNot { it == player || it.hasPermission("hyperiol.islandcore.admin") || island.isMember(it.uniqueId) }
                    .map { it.name }
                    .sorted()

        }

    }
}
