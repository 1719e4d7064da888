/*
 * Defines the sejf command, with vault and skarbiec aliases, that opens the island vault GUI.
 * canExecute needs the player's user, an island and the VIEW_VAULT flag on it, and sends a red
 * colour-coded message for each island-side refusal. execute repeats the user and island lookups
 * before opening.
 */
package com.evtatia.islandcore.commands.islands.vault

import com.evtatia.islandcore.gui.vault.IslandVaultGUI
import com.evtatia.islandcore.islands.handlers.permissions.PermissionFlag
import com.evtatia.islandcore.islands.managers.IslandManager
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import com.justxraf.networkapi.commands.Command
import com.justxraf.networkapi.util.sendColoured
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

class VaultCommand : Command("sejf", arrayOf("vault", "skarbiec")) {
    override fun canExecute(player: Player, args: Array<out String>): Boolean {
        val user = player.asUser() ?: return false

        val island = IslandManager.getIsland(user)

        if(island == null) {
            player.sendColoured("&cNie możesz użyć tej komendy, ponieważ nie posiadasz wyspy.")
            return false
        }

        // The flag is checked for this user on their own island, so a member without VIEW_VAULT is
        // refused even though the island exists.
        if(!island.hasPermission(user, PermissionFlag.VIEW_VAULT)) {
            player.sendColoured("&cNie masz wystarczających uprawnień na swojej wyspie, aby użyć tej komendy.")
            return false
        }

        return true
    }

    override fun execute(player: Player, args: Array<out String>) {
        // A missing user or island here ends quietly with no message, and the permission flag is
        // not checked again.
        val user = player.asUser() ?: return
        val island = IslandManager.getIsland(user) ?: return

        val vault = IslandVaultGUI(player, user, island)
        vault.open(player)
    }

    override fun onTabComplete(sender: CommandSender, args: Array<out String>): List<String> {
        return emptyList()
    }

}
