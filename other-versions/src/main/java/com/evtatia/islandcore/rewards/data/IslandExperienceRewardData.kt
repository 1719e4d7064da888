/*
 * Holds an experience amount and its GainXpReason; toReward builds an IslandExperienceReward with
 * the given id. As a plain class it has no generated equals.
 */
package com.evtatia.islandcore.rewards.data

import com.evtatia.islandcore.rewards.IslandExperienceReward
import com.evtatia.skyblockapi.api.xp.GainXpReason
import com.evtatia.skyblockapi.rewards.data.RewardData
import com.evtatia.skyblockapi.rewards.reward.Reward

class IslandExperienceRewardData(val amount: Int, val gainXpReason: GainXpReason): RewardData() {
    override fun toReward(id: Int): Reward {
        return IslandExperienceReward(id, amount, gainXpReason)
    }

}
