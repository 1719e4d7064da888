/*
 * Builds a fixed table of 50 island levels. Each level holds its XP threshold and its item and
 * money vault limits. The table answers lookups by level number and the level-up and level-down
 * checks. initialize has to run before instance or any lookup is used.
 */
package com.evtatia.islandcore.islands.managers

import com.evtatia.islandcore.IslandCore
import com.evtatia.islandcore.islands.handlers.IslandLevelHandler
import kotlin.math.pow

class IslandLevelsManager {

    companion object {
        lateinit var instance: IslandLevelsManager

        fun initialize(plugin: IslandCore) : IslandLevelsManager {
            instance = IslandLevelsManager()
            instance.setup()
            return instance
        }
    }

    lateinit var levels: HashSet<Level>

    fun setup() {
        loadLevels()
    }

    private fun loadLevels() {
        // For level 1 this gives 100 XP, an item limit of 113 and a money limit of 1,100,000. For
        // level 2 it gives 600 XP, because 2^2.8 ≈ 6.96 is cut to 6 before the multiply by 100,
        // with an item limit of 126 and a money limit of 2,100,000.
        levels = (1..50).map { level ->
            Level(
                level,
                calculateXpForLevel(level),
                100 + level * 13,
                (100_000 + 1_000_000 * level).toDouble())
        }.toHashSet()
    }

    fun shouldLevelDown(islandLevelHandler: IslandLevelHandler) : Boolean {
        // An island drops a level when its XP falls below the previous level's threshold. At level
        // 1 there is no level 0, so this is false.
        val previousLevel = getLevel(islandLevelHandler.level - 1) ?: return false
        return islandLevelHandler.experience < previousLevel.xpToAdvance
    }

    fun shouldLevelUp(level: Int, xp: Int): Boolean {
        val currentLvl = getLevel(level) ?: return false
        // The check is strictly greater, so XP exactly equal to the threshold does not level up.
        return xp > currentLvl.xpToAdvance
    }

    fun isValidLevel(level: Int) = levels.any { it.level == level }

    /**
     * Returns null for any number outside 1..50.
     */
    fun getLevel(level: Int) = levels.firstOrNull { it.level == level }

    fun calculateXpForLevel(level: Int): Int {
        return 100 * level.toDouble().pow(2.8).toInt()
    }

    data class Level(val level: Int, val xpToAdvance: Int, val itemVaultLimit: Int, val moneyVaultLimit : Double) {
        fun getRemaining(currentXp: Int) = xpToAdvance - currentXp
    }
}
