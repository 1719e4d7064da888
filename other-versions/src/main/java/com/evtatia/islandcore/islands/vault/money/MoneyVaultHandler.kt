/*
 * Keeps an island's money balance and, when a player is given, messages that player and the
 * island's members with the amount and the balance before the change.
 */
package com.evtatia.islandcore.islands.vault.money

import com.github.supergluelib.foundation.format
import com.evtatia.islandcore.islands.Island
import com.evtatia.islandcore.translations.TranslationsUtil
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import com.justxraf.networkapi.util.sendColoured
import org.bukkit.entity.Player

class MoneyVaultHandler(var money: Double) {
    fun deposit(amount: Double, player: Player? = null, island: Island){
        player?.let {
            // Messages go out before the addition below, so 50 added to 100 reports 100.
            it.sendColoured(TranslationsUtil.islandCoreTranslation("successfully.added.money", it, amount.format(2), money.format(2)))
            island.sendMessageToMembers("player.added.money", it.asUser()!!, it.name, amount.format(2), money.format(2))
        }
        money += amount
    }

    fun withdraw(amount: Double, player: Player? = null, island: Island){
        player?.let {
            // The balance check runs only when a player is given. With no player the subtraction
            // always happens, so the balance can go below zero. Withdrawing exactly the balance
            // passes and leaves 0.
            if (money - amount >= 0){
                it.sendColoured(TranslationsUtil.islandCoreTranslation("successfully.withdrawn.money", it, amount.format(2), money.format(2)))
                island.sendMessageToMembers("player.withdrawn.money", it.asUser()!!, it.name, amount.format(2), money.format(2))
            } else {
                it.sendColoured(TranslationsUtil.islandCoreTranslation("not.enough.money", it, amount.format(2), money.format(2)))
                // Returns early, so a refused withdrawal leaves the balance unchanged.
                return
            }
        }
        money -= amount
    }

}
