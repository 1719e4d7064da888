/*
 * Hands out island positions on a spiral that starts at the world origin, one step of 100 blocks
 * per new island. Its progress is saved so positions carry on after a restart. initialize loads
 * the saved state if the file exists, or else builds a new manager. Building a new one creates the
 * flat skyblock world and schedules a save every 200 ticks.
 */
package com.evtatia.islandcore.islands.managers

import com.evtatia.islandcore.Direction
import com.evtatia.islandcore.Direction.EAST
import com.evtatia.islandcore.Direction.NORTH
import com.evtatia.islandcore.Direction.SOUTH
import com.evtatia.islandcore.Direction.WEST
import com.evtatia.islandcore.IslandCore
import com.evtatia.islandcore.SkyblockGenerator
import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.World
import org.bukkit.WorldCreator
import org.bukkit.WorldType
import java.util.concurrent.atomic.AtomicInteger

class IslandLocationManager {
    /**
     * The number of steps in the current leg of the spiral.
     */
    var length: Int = 1
    /**
     * The number of steps already taken in the current leg.
     */
    var current: Int = 0
    var direction: Direction = NORTH
    var nextLocation: Location
    var nextID = AtomicInteger(1)
    /**
     * Marks the lazy delegate's backing field transient, so the plugin reference is left out of
     * what persist saves.
     */
    @delegate:Transient
    private val plugin by lazy { IslandCore.instance }

    init {
        makeWorld()
        // Starts at the origin of the configured world created above.
        nextLocation = Location(Bukkit.getWorld(IslandCore.instance.configuration.worldName), 0.0, 0.0, 0.0)
        // The save starts with no delay and then repeats every 200 ticks.
        Bukkit.getScheduler().scheduleSyncRepeatingTask(IslandCore.instance, {
            saveILM()
        }, 0, 200)
    }

    fun processIslandCreation() {
        // NORTH and SOUTH step along x, and EAST and WEST step along z. Bukkit's add and subtract
        // change nextLocation in place.
        when(direction) {
            NORTH -> nextLocation = nextLocation.add(100.0, 0.0, 0.0)
            EAST -> nextLocation = nextLocation.add(0.0, 0.0, 100.0)
            SOUTH -> nextLocation = nextLocation.subtract(100.0, 0.0, 0.0)
            WEST -> nextLocation = nextLocation.subtract(0.0, 0.0, 100.0)
        }

        current++

        if (current == length) {
            current = 0
            direction = direction.next()

            if (direction == SOUTH || direction == NORTH) {
                length++
            }
        }

        // Saving after every step means a restart carries on from the new position and does not
        // hand out the same one again.
        saveILM()
    }

    fun saveILM() {
        plugin.persist.save(plugin, this)
    }

    private fun makeWorld() {
        val environment = World.Environment.NORMAL
        val worldName = IslandCore.instance.configuration.worldName
        makeWorld(environment, worldName)
    }

    private fun makeWorld(env: World.Environment, name: String) {
        val wc = WorldCreator(name)
        // A flat world with no structures, filled by SkyblockGenerator.
        wc.type(WorldType.FLAT)
        wc.generateStructures(false)
        wc.generator(SkyblockGenerator())
        wc.environment(env)
        wc.createWorld()
    }

    companion object {
        lateinit var instance: IslandLocationManager
        fun initialize(plugin: IslandCore): IslandLocationManager {
            val persist = plugin.persist
            // If the saved file exists but loads as null, the !! throws rather than falling back
            // to a new manager.
            val manager = if (persist.fileExists(plugin, IslandLocationManager::class.java))
                persist.load(IslandLocationManager::class.java, persist.getFile(plugin, IslandLocationManager::class.java))!!
            else IslandLocationManager()
            instance = manager
            return instance
        }
    }
}
