package com.evtatia.islandcore.islands.islandmanager

import com.evtatia.islandcore.Direction
import com.evtatia.islandcore.IslandCore
import com.evtatia.islandcore.SkyblockGenerator
import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.World
import org.bukkit.WorldCreator
import org.bukkit.WorldType

/**
 * Holds the spiral state used to place each new island; the whole object is persisted, so its var
 * fields survive restarts.
 */
class IslandLocationManager {

    /**
     * Number of islands placed along one side of the spiral before turning; grows by one on every
     * second turn.
     */
    var length = 1
    /**
     * Islands placed on the current side so far; reset to 0 when it reaches length.
     */
    var current = 0
    var direction = Direction.NORTH
    var nextLocation: Location
    var nextID = 1

    @Transient
    val main: IslandCore = IslandCore.instance

    init {
        // Run the makeWorld function immediately.
        makeWorld()

        // The world has to exist before the first location can point into it.
        nextLocation = Location(Bukkit.getWorld(IslandCore.instance.configuration.worldName), 0.0, 0.0, 0.0)

        // Schedule a repeating task to save ILM (IslandLocationManager) data every 10 seconds.
        Bukkit.getScheduler().scheduleSyncRepeatingTask(IslandCore.instance, { saveILM() }, 0L, 200L)
    }

    /**
     * Runs every 200 ticks on the main thread, so the spiral state on disk lags by at most about
     * ten seconds.
     */
    fun saveILM() {
        main.logger.info("ILM (IslandLocationManager) saved successfully!")
        main.persist.save(main, this)
    }

    private fun makeWorld() {
        val environment = World.Environment.NORMAL
        val worldName = IslandCore.instance.configuration.worldName
        makeWorld(environment, worldName)
    }

    /**
     *  Creates the island world
     *  @param env: Environment of the world
     *  @param name: Name of the world
     */
    private fun makeWorld(env: World.Environment, name: String) {
        // createWorld loads the world if it already exists, so this is also the path taken on
        // restarts.
        WorldCreator(name).apply {
            type(WorldType.FLAT) // Set the type of the world to flat
            generateStructures(false) // Disable generation of structures
            generator(SkyblockGenerator()) // Set the custom Chunk Generator
            environment(env) // Set the environment of the world
            createWorld() // Create the world with these properties.
        }
    }
}
