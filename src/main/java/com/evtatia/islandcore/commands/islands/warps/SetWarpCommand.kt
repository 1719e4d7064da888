/*
 * Creates a private or public warp for the player's island after a chain of checks, each of which
 * sends a red message and stops on failure: island, EDIT_WARPS permission, standing inside the
 * island, argument count, duplicate name, name length, warp limit and warp type.
 */
package com.evtatia.islandcore.commands.islands.warps

import com.evtatia.islandcore.commands.Command
import com.evtatia.islandcore.islands.Island
import com.evtatia.islandcore.islands.islandmanager.IslandManager
import com.evtatia.islandcore.permissions.PermissionFlag
import com.evtatia.networkapi.util.Utils.sendColoured
import com.evtatia.skyblockapi.user.User
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

class SetWarpCommand() : Command("setwarp", "stworzdom") {

    override fun canExecute(player: Player, args: Array<out String>): Boolean {
        return true
    }

    override fun execute(player: Player, args: Array<out String>) {
        val user: User = player.asUser() ?: return
        val island: Island = IslandManager.getIsland(user) ?: return player.sendColoured("&cYou don't have the island.")
        if(!island.hasPermission(user, PermissionFlag.EDIT_WARPS)) return player.sendColoured("&cYou don't have enough permissions on your island to use that.")
        if(!island.isInIsland(player.location)) return player.sendColoured("&cYou have to be on your island to create a warp.")
        // With two arguments, args[0] is read as the type and args[1] as the warp name, e.g.
        // /setwarp public shop.
        if (args.size == 2) {
            if (island.existWarp(args[1])) return player.sendColoured("&cThis warp already exists.")
            // A 20-character name passes; a 21-character name is refused.
            if (args[1].length > 20) return player.sendColoured("&cWarp name can't be longer than 20 characters.")
            // Refuses only when the count equals the limit, e.g. 3 warps with maxWarps 3 shows
            // (3/3).
            if(island.maxWarps == island.warps.size){
                return player.sendColoured("&cYou can't create more warps because you've reached the limit. (${island.warps.size}/${island.maxWarps})")
            }
            if (!(args[0].equals("private", true) || args[0].equals("public", true))) {
                return player.sendColoured("&cPlease specify correctly what type of warp you would like to create (private or public).")
            }
            // The last argument is true for a private warp, with the type compared ignoring case.
            island.createWarp(user, args[1], args[0].equals("private", true))
        } else {
            player.sendColoured("&cWrong usage! Use /setwarp <warp-name> <private/public>.")
        }
    }

    override fun onTabComplete(sender: CommandSender, args: Array<out String>): List<String> {
        // Suggests the two types only for the first argument, which is where execute reads the
        // type.
        return if(args.size == 1){
            listOf("private", "public")
        }else{
            listOf()
        }
    }

}
