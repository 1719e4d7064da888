/*
 * Tracks an island's level and experience, fires gain and loss events, and moves the level up or
 * down against the thresholds that IslandLevelsManager holds. It also picks ore replacements from
 * a weight table that depends on the level. setup must run before any other call, because it binds
 * the island and builds the drop table. levelUp and lowerLevel rebuild that table whenever the
 * level changes. Each level change notifies island members through the island and sends every
 * other online player a message translated for them.
 */
package com.evtatia.islandcore.islands

import com.evtatia.islandcore.api.levels.IslandGainXpEvent
import com.evtatia.islandcore.api.levels.IslandLevelUpEvent
import com.evtatia.islandcore.api.levels.IslandLoseXpEvent
import com.evtatia.islandcore.islands.managers.IslandLevelsManager
import com.evtatia.skyblockapi.api.xp.GainXpReason
import com.evtatia.skyblockapi.utils.Util
import com.justxraf.networkapi.util.sendColoured
import kotlin.random.Random
import org.bukkit.Bukkit
import org.bukkit.Material

class IslandLevelHandler(var level: Int, var experience: Int) {

    /**
     * Marked transient, so it is left out of serialization; reading it before setup throws
     * UninitializedPropertyAccessException.
     */
    @Transient
    lateinit var island: Island

    /**
     * Also transient and empty until setup runs, so getNewBlockType returns null for every roll
     * before then.
     */
    @Transient
    private var drop: Map<Material, Double> = mapOf()

    fun setup(island: Island) {
        this.island = island
        drop = updateDrop()
    }

    /**
     * The gain event fires before any level-up, and shouldLevelUp sees the total that already
     * includes the new amount.
     */
    fun addExperience(amount: Int, gainXpReason: GainXpReason) {
        this.experience += amount
        Bukkit.getPluginManager().callEvent(IslandGainXpEvent(island, amount, gainXpReason))
        val shouldLevelUp = IslandLevelsManager.instance.shouldLevelUp(this.level, this.experience)
        if (shouldLevelUp) levelUp()
    }

    /**
     * The level-down check runs on the already reduced total, and the loss event fires only after
     * any resulting level changes.
     */
    fun removeExperience(amount: Int) {
        this.experience -= amount
        val shouldLevelDown = IslandLevelsManager.instance.shouldLevelDown(this)
        if (shouldLevelDown) lowerLevel()
        Bukkit.getPluginManager().callEvent(IslandLoseXpEvent(island, amount))
    }


    /**
     * The branches are exclusive, so each level gets exactly one tier rather than an accumulating
     * set; for example, level 12 yields iron and redstone at 15 each, a combined 30 in 1000, or 3
     * percent.
     */
    private fun updateDrop(): Map<Material, Double> {
        val newDrop = mutableMapOf<Material, Double>()
        if (level >= 25) {
            newDrop[Material.EMERALD_ORE] = 3.0
        } else if (level >= 20) {
            newDrop.putAll(
                mapOf(
                    Material.DIAMOND_ORE to 5.0,
                    Material.COPPER_ORE to 15.0
                )
            )
        } else if (level >= 15) {
            newDrop.putAll(
                mapOf(
                    Material.GOLD_ORE to 14.0,
                )
            )

        } else if (level >= 12) {
            newDrop.putAll(
                mapOf(
                    Material.IRON_ORE to 15.0,
                    Material.REDSTONE_ORE to 15.0
                )
            )
        } else if (level >= 10) {
            newDrop.putAll(
                mapOf(
                    Material.COAL_ORE to 14.0,
                )
            )
        } else {
            newDrop.putAll(
                mapOf(
                    Material.COAL_ORE to 14.0,
                    Material.IRON_ORE to 11.0,
                    Material.COPPER_ORE to 14.0
                )
            )
        }

        return newDrop
    }

    // Drop chances are weights out of 1000; a roll past their sum yields no special block.
    fun getNewBlockType(): Material? {
        // The map keeps insertion order, so materials claim consecutive ranges: with the base
        // table, a roll of 20.0 passes coal's range up to 14 and lands in iron's range, which runs
        // up to 25.
        val rand = Random.nextDouble(0.0, 1000.0)
        var cumulativeProbability = 0.0
        for ((material, probability) in drop) {
            cumulativeProbability += probability
            if (rand <= cumulativeProbability) {
                return material
            }
        }
        return null
    }

    /**
     * Steps down one level at a time while the level below exists and experience is under that
     * level's xpToAdvance, so one large loss can drop several levels.
     */
    private fun lowerLevel() {
        val islandLevelsManager = IslandLevelsManager.instance
        while (true) {
            val previousLevel = islandLevelsManager.getLevel(this.level - 1) ?: break
            if (experience >= previousLevel.xpToAdvance) break

            this.level -= 1
            drop = updateDrop()
            this.island.sendMessageToMembers("island.level.lowered", this.level)
            Bukkit.getOnlinePlayers().forEach {
                if (!this.island.members.containsKey(it.uniqueId)) {
                    it.sendColoured(Util.translate("island.level.has.been.lowered", it, this.island.name, this.level.toString()))
                }
            }
        }
    }

    /**
     * Climbs while a next level exists and experience reaches the current level's xpToAdvance, so
     * one gain can raise several levels; the !! requires the current level to be registered in the
     * manager.
     */
    private fun levelUp() {
        val islandLevelsManager = IslandLevelsManager.instance
        if (!islandLevelsManager.isValidLevel(this.level + 1)) return
        while (true) {
            val nextLevel = islandLevelsManager.getLevel(this.level + 1) ?: break
            if (this.experience < islandLevelsManager.getLevel(this.level)!!.xpToAdvance) break

            this.level += 1
            drop = updateDrop()
            this.island.sendMessageToMembers("your.island.levelled.up", this.level)
            Bukkit.getOnlinePlayers().forEach {
                if (!this.island.members.containsKey(it.uniqueId)) {
                    it.sendColoured(Util.translate("island.levelled.up", it, this.island.name, this.level.toString()))
                }
            }
            // One event fires per level gained, carrying the level object just reached.
            Bukkit.getPluginManager().callEvent(IslandLevelUpEvent(island, nextLevel))
        }
    }


}
