/*
 * Tracks an island's level and experience, moving the level up or down as experience changes and
 * rebuilding the ore weights that getNewBlockType draws from. addExperience and removeExperience
 * change experience, ask IslandLevelsManager whether a level change is due, fire gain or lose
 * events and set isDirty. levelUp and lowerLevel step one level at a time, notify members and
 * other online players, and recompute drop after each step. setup must run before getNewBlockType,
 * since reading the lateinit drop earlier throws.
 */
package com.evtatia.islandcore.islands.handlers

import com.evtatia.islandcore.api.levels.IslandGainXpEvent
import com.evtatia.islandcore.api.levels.IslandLevelUpEvent
import com.evtatia.islandcore.api.levels.IslandLoseXpEvent
import com.evtatia.islandcore.islands.Island
import com.evtatia.islandcore.islands.managers.IslandLevelsManager
import com.evtatia.skyblockapi.api.xp.GainXpReason
import com.evtatia.skyblockapi.utils.Util
import com.justxraf.networkapi.util.sendColoured
import kotlin.random.Random
import org.bukkit.Bukkit
import org.bukkit.Material

class IslandLevelHandler(
    private val island: Island,
    internal var level: Int,
    internal var experience: Int,
    var isDirty: Boolean = false
) {

    /**
     * Maps each ore to a weight out of 1000, so the weights are per mille chances.
     */
    lateinit var drop: Map<Material, Double>

    fun setup() {
        drop = updateDrop()
    }

    fun addExperience(amount: Int, gainXpReason: GainXpReason) {
        this.experience += amount
        // The gain event fires before any level-up, but in removeExperience the lose event fires
        // after any lowering.
        Bukkit.getPluginManager().callEvent(IslandGainXpEvent(island, amount, gainXpReason))
        if (IslandLevelsManager.instance.shouldLevelUp(this.level, this.experience)) {
            levelUp()
        }
        this.isDirty = true
    }

    fun removeExperience(amount: Int) {
        this.experience -= amount
        if (IslandLevelsManager.instance.shouldLevelDown(this)) {
            lowerLevel()
        }
        Bukkit.getPluginManager().callEvent(IslandLoseXpEvent(island, amount))
        this.isDirty = true
    }

    /**
     * Only the highest tier the level reaches is used, and tiers do not add up. For example, level
     * 22 gives diamond 5 and copper 15, a 2% chance of an ore in total.
     */
    private fun updateDrop(): Map<Material, Double> {
        val newDrop: MutableMap<Material, Double> = LinkedHashMap()

        if (level >= 25) {
            newDrop[Material.EMERALD_ORE] = 3.0
        } else if (level >= 20) {
            newDrop[Material.DIAMOND_ORE] = 5.0
            newDrop[Material.COPPER_ORE] = 15.0
        } else if (level >= 15) {
            newDrop[Material.GOLD_ORE] = 14.0
        } else if (level >= 12) {
            newDrop[Material.IRON_ORE] = 15.0
            newDrop[Material.REDSTONE_ORE] = 15.0
        } else if (level >= 10) {
            newDrop[Material.COAL_ORE] = 14.0
        } else {
            newDrop[Material.COAL_ORE] = 14.0
            newDrop[Material.IRON_ORE] = 11.0
            newDrop[Material.COPPER_ORE] = 14.0
        }

        return newDrop
    }

    fun getNewBlockType(): Material? {
        // Draws from [0, 1000). At level 5 the weights are coal 14, iron 11 and copper 14. A roll
        // of 20 passes coal at 14 and stops at iron at 25, and any roll above 39 yields null.
        val rand = Random.nextDouble(0.0, 1000.0)
        // updateDrop always fills at least one entry, so this only changes an empty map.
        if (this.drop.isEmpty()) {
            this.drop = updateDrop()
        }
        var cumulativeProbability = 0.0
        for ((key, probability) in drop) {
            cumulativeProbability += probability
            if (rand <= cumulativeProbability) {
                return key
            }
        }

        return null
    }

    private fun lowerLevel() {
        val islandLevelsManager: IslandLevelsManager = IslandLevelsManager.instance

        var lowerLevel: IslandLevelsManager.Level? = islandLevelsManager.getLevel(level - 1)
        // Keeps dropping while experience is below the threshold of the level beneath, so one
        // large loss can drop several levels. A missing lower level stops the loop.
        while (lowerLevel != null && experience < lowerLevel.xpToAdvance) {
            this.level--
            this.island.memberHandler.sendMessageToMembers("island.level.lowered", this.level)

            for (p in Bukkit.getOnlinePlayers()) {
                // Members are skipped because they already got the member message above.
                if (island.memberHandler.isMember(p.uniqueId)) continue
                p.sendColoured(Util.translate("island.level.has.been.lowered", p, this.island.name, this.level.toString()))
            }
            this.drop = updateDrop()
            lowerLevel = islandLevelsManager.getLevel(this.level - 1)
        }
        this.isDirty = true
    }

    private fun levelUp() {
        val islandLevelsManager: IslandLevelsManager = IslandLevelsManager.instance
        // Returns before setting isDirty, but addExperience sets it anyway.
        if (!islandLevelsManager.isValidLevel(this.level + 1)) return
        var levelToUp: IslandLevelsManager.Level? = islandLevelsManager.getLevel(this.level + 1)
        // Compares against the current level's threshold. The !! throws if the manager doesn't
        // know the current level, and a missing next level ends the loop.
        while (levelToUp != null && this.experience >= islandLevelsManager.getLevel(this.level)!!.xpToAdvance) {
            this.level++
            this.island.memberHandler.sendMessageToMembers("your.island.levelled.up", this.level)
            for (p in Bukkit.getOnlinePlayers()) {
                if (island.memberHandler.isMember(p.uniqueId)) continue
                p.sendColoured(Util.translate("island.levelled.up", p, this.island.name, this.level.toString()))
            }
            this.drop = updateDrop()
            // levelToUp is the level just reached, since level was incremented above.
            Bukkit.getPluginManager().callEvent(IslandLevelUpEvent(this.island, levelToUp))
            levelToUp = islandLevelsManager.getLevel(this.level + 1)
        }
        this.isDirty = true
    }
}
