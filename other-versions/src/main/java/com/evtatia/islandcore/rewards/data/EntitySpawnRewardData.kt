/*
 * Data class for an entity-spawn reward; toReward combines the stored amount and entity type with
 * the given id.
 */
package com.evtatia.islandcore.rewards.data

import com.evtatia.islandcore.rewards.EntitySpawnReward
import com.evtatia.skyblockapi.rewards.data.RewardData
import com.evtatia.skyblockapi.rewards.reward.Reward
import org.bukkit.entity.EntityType

data class EntitySpawnRewardData(val amount: Int, val entity: EntityType) : RewardData() {
    override fun toReward(id: Int): Reward {
        return EntitySpawnReward(id, amount, entity)
    }
}
