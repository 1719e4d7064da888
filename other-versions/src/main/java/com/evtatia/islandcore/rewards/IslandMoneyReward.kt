/*
 * Reward that deposits a Double amount into the receiving user's island money vault. With no
 * island, an online user gets the no-reward message. Otherwise the deposit is made and members see
 * the amount formatted to two places.
 */
package com.evtatia.islandcore.rewards

import com.github.supergluelib.foundation.format
import com.evtatia.islandcore.islands.managers.IslandManager
import com.evtatia.islandcore.translations.TranslationsUtil
import com.evtatia.skyblockapi.rewards.reward.Reward
import com.evtatia.skyblockapi.user.User
import com.evtatia.skyblockapi.user.UserExtensions.asPlayer
import com.evtatia.skyblockapi.user.UserExtensions.sendColoured
import com.evtatia.skyblockapi.utils.Util
import org.bukkit.entity.Player

class IslandMoneyReward(override val uniqueId: Int, val amount: Double): Reward(uniqueId) {
    override fun copy(): Reward = IslandMoneyReward(uniqueId, amount)

    override fun getDescription(player: Player): List<String> {
        return listOf(
            "&8- &7\$${format(amount)} ${Util.translate("for.island", player)}"
        )
    }

    override fun sendRewardToUser(user: User, shouldSendMessage: Boolean) {
        val island = IslandManager.getIsland(user)
        if (island == null) {
            if (user.isOnline) {
                // The count argument is the fixed string 1, and the two-place amount fills the
                // second slot.
                user.sendColoured(TranslationsUtil.islandCoreTranslation("no.island.no.reward", user.asPlayer()!!, "1", format(amount, 2)))
            }
            return
        }
        island.moneyVault.deposit(amount, island)
        island.memberHandler.sendMessageToMembers("island.received.money.reward", format(amount, 2))
    }

}
