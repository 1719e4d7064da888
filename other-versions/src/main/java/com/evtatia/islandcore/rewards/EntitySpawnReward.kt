/*
 * Gives a reward that spawns a set number of entities of one type at the receiving user's island
 * home and then tells the user what they got. The island is looked up from the user. If the user
 * has no island, they get an error message and nothing spawns.
 */
package com.evtatia.islandcore.rewards

import com.evtatia.islandcore.islands.islandmanager.IslandManager
import com.evtatia.islandcore.utils.getFormattedName
import com.evtatia.skyblockapi.rewards.Reward
import com.evtatia.skyblockapi.user.User
import com.evtatia.skyblockapi.user.UserExtensions.sendColoured
import org.bukkit.entity.EntityType

class EntitySpawnReward(val amount: Int, val entity: EntityType): Reward() {

    override fun copy(): Reward = EntitySpawnReward(amount, entity)

    override fun sendRewardToUser(user: User) {
        val island = IslandManager.getIsland(user)
        if (island == null) {
            user.sendColoured("&cCouldn't spawn your reward because you don't have an island! Please contact one of our admins to sort it out.")
            return
        }
        // If the island world is not loaded, the method returns without spawning anything or
        // sending a message.
        val world = IslandManager.instance.world ?: return
        // An amount of zero or less spawns nothing, but the success message below is still sent.
        for(i in 0 until amount) {
            world.spawnEntity(island.home,entity)
        }
        user.sendColoured("&aYou've received ${amount}x ${entity.getFormattedName()}. This entities are being spawned on your island.")
    }
}
