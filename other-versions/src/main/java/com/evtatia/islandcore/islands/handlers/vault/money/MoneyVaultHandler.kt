/*
 * Holds an island's vault balance and moves money into or out of it. Deposits are capped by the
 * money vault limit of the island's current level, which comes from IslandLevelsManager. A deposit
 * clamps the request to the remaining capacity, takes the clamped sum from the user, and tells the
 * player and the island members. A withdrawal does anything only when a player is passed in.
 */
package com.evtatia.islandcore.islands.handlers.vault.money

import com.github.supergluelib.foundation.format
import com.evtatia.islandcore.islands.Island
import com.evtatia.islandcore.islands.managers.IslandLevelsManager
import com.evtatia.islandcore.translations.TranslationsUtil
import com.evtatia.skyblockapi.user.User
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import com.justxraf.networkapi.util.sendColoured
import org.bukkit.entity.Player

class MoneyVaultHandler(var money: Double) {
    // Deposit handler
    fun deposit(amount: Double, island: Island, user: User? = null, player: Player? = null) {
        // If the island's level has no entry in the level table, the deposit is dropped silently
        // and nothing changes.
        val level = IslandLevelsManager.instance.getLevel(island.levelHandler.level) ?: return
        val remainingCapacity = level.moneyVaultLimit - money
        // For example, with a limit of 1,100,000, a balance of 1,000,000 and a request of 250,000,
        // the value is 100,000, so the partial-deposit message is sent.
        val value = minOf(amount, remainingCapacity)

        // The amount > 0 check means a zero or negative request never gets the limit message, even
        // when the vault is full; such a request just does nothing.
        if (value <= 0 && amount > 0) {
            player?.sendColoured(TranslationsUtil.islandCoreTranslation("money.vault.limit.reached", player, level.moneyVaultLimit.toString()))
            return
        }

        if (value > 0) {
            // The user is charged only if one is given, but the vault balance grows either way.
            user?.withdrawMoney(value)
            money += value

            if (value < amount) {
                player?.sendColoured(TranslationsUtil.islandCoreTranslation("deposited.less.money.to.vault", player, value.toString()))
            } else {
                player?.sendColoured(TranslationsUtil.islandCoreTranslation("successfully.added.money", player, format(value, decimals = 2), format(money, decimals = 2)))
            }

            player?.let {
                // Whenever a player is passed, a user must be passed too, or the !! throws.
                island.memberHandler.sendMessageToMembers("player.added.money", user!!, it.name, format(value, decimals = 2), format(money, decimals = 2))
            }
        }
    }

    // Withdraw handler
    fun withdraw(amount: Double, island: Island, player: Player? = null) {
        player?.let {
            // A request equal to the balance is allowed and leaves the vault at zero.
            if (money - amount < 0) {
                it.sendColoured(TranslationsUtil.islandCoreTranslation("not.enough.money", it, format(amount, decimals = 2), format(money, decimals = 2)))
                return
            }

            money -= amount
            it.sendColoured(TranslationsUtil.islandCoreTranslation("successfully.withdrawn.money", it, format(amount, decimals = 2), format(money, decimals = 2)))
            // The player must resolve to a user, or the !! throws after the balance has already
            // been reduced.
            island.memberHandler.sendMessageToMembers("player.withdrawn.money", it.asUser()!!, it.name, format(amount, decimals = 2), format(money, decimals = 2))
        }
    }
}
