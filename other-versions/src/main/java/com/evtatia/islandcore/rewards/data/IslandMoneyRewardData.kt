/*
 * Data class storing a money amount; toReward wraps it in an IslandMoneyReward with the supplied
 * id.
 */
package com.evtatia.islandcore.rewards.data

import com.evtatia.islandcore.rewards.IslandMoneyReward
import com.evtatia.skyblockapi.rewards.data.RewardData
import com.evtatia.skyblockapi.rewards.reward.Reward

data class IslandMoneyRewardData(val amount: Double): RewardData() {
    override fun toReward(id: Int): Reward {
        return IslandMoneyReward(id, amount)
    }
}
