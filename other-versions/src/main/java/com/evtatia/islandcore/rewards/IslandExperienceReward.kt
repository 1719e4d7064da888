/*
 * Reward that grants experience to the receiving user's island rather than to the user.
 * sendRewardToUser looks the island up through IslandManager. With no island, an online user gets
 * a no-reward message and nothing is granted. Otherwise the experience is added with its
 * GainXpReason and every member is messaged. copy builds an equal reward from the three
 * constructor values.
 */
package com.evtatia.islandcore.rewards

import com.github.supergluelib.foundation.format
import com.evtatia.islandcore.islands.managers.IslandManager
import com.evtatia.islandcore.translations.TranslationsUtil
import com.evtatia.skyblockapi.api.xp.GainXpReason
import com.evtatia.skyblockapi.rewards.reward.Reward
import com.evtatia.skyblockapi.user.User
import com.evtatia.skyblockapi.user.UserExtensions.asPlayer
import com.evtatia.skyblockapi.user.UserExtensions.sendColoured
import com.evtatia.skyblockapi.utils.Util
import org.bukkit.entity.Player

class IslandExperienceReward(override val uniqueId: Int, val amount: Int, val gainXpReason: GainXpReason): Reward(uniqueId) {
    override fun copy(): Reward = IslandExperienceReward(uniqueId, amount, gainXpReason)

    override fun sendRewardToUser(user: User, shouldSendMessage : Boolean) {
        val island = IslandManager.getIsland(user)
        if (island == null) {
            if (user.isOnline) {
                // The !! is reached only after the isOnline check; the message gets the formatted
                // amount and the literal unit xp.
                user.sendColoured(TranslationsUtil.islandCoreTranslation("no.island.no.reward", user.asPlayer()!!, format(amount), "xp"))
            }
            return
        }

        island.levelHandler.addExperience(amount, gainXpReason)
        // Members are told the same formatted amount that was added.
        island.memberHandler.sendMessageToMembers("island.received.experience.reward", format(amount))
    }

    override fun getDescription(player: Player): List<String> {
        return listOf(
            "&8- &7${format(amount)} xp ${Util.translate("for.island", player)}"
        )
    }
}
