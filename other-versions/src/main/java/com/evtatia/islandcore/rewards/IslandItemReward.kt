/*
 * Reward that deposits a quantity of one material into the receiving user's island item vault.
 * With no island, only an online user is messaged, with the count and the material name translated
 * for that player. Otherwise the vault entry for the material receives the amount, widened to
 * Long, and members are sent the amount and material.
 */
package com.evtatia.islandcore.rewards

import com.evtatia.islandcore.islands.managers.IslandManager
import com.evtatia.islandcore.translations.TranslationsUtil
import com.evtatia.skyblockapi.rewards.reward.Reward
import com.evtatia.skyblockapi.user.User
import com.evtatia.skyblockapi.user.UserExtensions.asPlayer
import com.evtatia.skyblockapi.user.UserExtensions.sendColoured
import com.evtatia.skyblockapi.utils.Util
import org.bukkit.Material
import org.bukkit.entity.Player

class IslandItemReward(override val uniqueId: Int, val amount: Int, val material: Material): Reward(uniqueId) {

    override fun copy(): Reward = IslandItemReward(uniqueId, amount, material)

    /**
     * The description line shows the amount, such as 64x, then the translated material name and
     * the for-island suffix.
     */
    override fun getDescription(player: Player): List<String> {
        return listOf(
            "&8- &7${amount}x ${TranslationsUtil.translateMaterial(material, player)} ${Util.translate("for.island", player)}"
        )
    }

    override fun sendRewardToUser(user: User, shouldSendMessage: Boolean) {
        val island = IslandManager.getIsland(user)
        if (island == null) {
            if (user.isOnline) {
                val player = user.asPlayer()!!
                user.sendColoured(TranslationsUtil.islandCoreTranslation("no.island.no.reward", player, amount.toString(), TranslationsUtil.translateMaterial(material, player)))
            }
            return
        }
        val item = island.itemVault.getItem(material)
        // deposit takes a Long, so the Int amount is converted here.
        item.deposit(amount.toLong(), island)
        island.memberHandler.sendMessageToMembers("island.received.item.reward", amount, material)
    }
}
