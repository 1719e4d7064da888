/*
 * Data class for an island item reward; toReward builds an IslandItemReward from amount and
 * material.
 */
package com.evtatia.islandcore.rewards.data

import com.evtatia.islandcore.rewards.IslandItemReward
import com.evtatia.skyblockapi.rewards.data.RewardData
import com.evtatia.skyblockapi.rewards.reward.Reward
import org.bukkit.Material

data class IslandItemRewardData(val amount: Int, val material: Material): RewardData() {
    override fun toReward(id: Int): Reward {
        return IslandItemReward(id, amount, material)
    }

}
