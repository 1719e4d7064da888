package com.evtatia.islandcore.islands.islandmanager

import com.evtatia.islandcore.Direction
import com.evtatia.islandcore.IslandCore
import com.evtatia.islandcore.api.IslandCacheAddEvent
import com.evtatia.islandcore.api.IslandCacheRemoveEvent
import com.evtatia.islandcore.api.IslandCreateEvent
import com.evtatia.islandcore.api.IslandRemoveEvent
import com.evtatia.islandcore.islands.Island
import com.evtatia.skyblockapi.databases.DatabaseConnection
import com.evtatia.skyblockapi.user.Role
import com.evtatia.skyblockapi.user.User
import com.mongodb.client.model.Filters
import com.mongodb.client.model.UpdateOneModel
import com.mongodb.client.model.UpdateOptions
import org.bson.Document
import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.World
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap

class IslandManager {

    var islands: MutableMap<Int, Island> = ConcurrentHashMap()
    val main = Bukkit.getPluginManager().getPlugin("IslandCore") as IslandCore
    private val database: DatabaseConnection = main.skyblockAPI.database

    companion object {

        private val instanceHolder = lazy { initialize() }

        private fun initialize(): IslandManager {
            return IslandManager()
        }

        fun getInstance(): IslandManager {
            return instanceHolder.value
        }
        @get:JvmName("instance") val instance get() = getInstance()

        /**
         * Gets a user's Island object
         *
         */
        fun User.getIsland() = getInstance().getIslandViaId(this.islandId)
        @JvmName("getIslandOf") fun getIsland(user: User) = user.getIsland()
    }

    init {
        // Compound index on the bounding box corners backs the range query in
        // getIslandByLocationFromDatabase.
        val indexKey = Document(mapOf("pos1.x" to 1, "pos1.z" to 1, "pos2.x" to 1, "pos2.z" to 1))
        database.islandCollection.createIndex(indexKey)
        // Removes the world border so islands placed far along the spiral stay reachable.
        getWorld()?.worldBorder?.size = Double.MAX_VALUE

        // Every 200 ticks: saves cached islands and evicts inactive ones.
        Bukkit.getScheduler().scheduleSyncRepeatingTask(IslandCore.instance, { updateDatabase() }, 0L, 200L)
    }

    /**
     * Creates a new island for a user.
     *
     * @param user: The user for whom the island is being created
     * @return The created island.
     */
    fun createIsland(user: User): Island {
        val ILM = IslandCore.instance.ILM

        // Calculate island positions based on the ILM's next location
        val nextLocation = ILM.nextLocation
        // Each island spans 50 blocks on x and z around nextLocation, and centres are 100 apart,
        // leaving a 50 block gap between islands.
        val pos1 = nextLocation.clone().subtract(25.0, 0.0, 25.0)
        val pos2 = nextLocation.clone().add(25.0, 0.0, 25.0)
        val center = nextLocation.clone().add(0.0, 100.0, 0.0)
        // Home is 2 blocks east of the centre and 1 block lower, at y 99 when nextLocation is at y
        // 0.
        val home = center.clone().add(2.0, 0.0, 0.0).subtract(0.0, 1.0, 0.0)

        // Create the user's island using the calculated positions
        val island = Island(user.name, user.uniqueId, pos1, pos2, center, home, ILM.nextID)
        // The island is keyed by nextID before nextID is advanced, so the id, the cache key and
        // the user's islandId all agree.
        islands[ILM.nextID] = island

        // Update the user's island ID and role
        user.islandId = ILM.nextID
        user.role = Role.Owner

        // Paste the skyblock schematic onto the island location
        island.pasteSchematic()

        // Calculate the next location for the ILM for the next island
        when (ILM.direction) {
            // add and subtract mutate nextLocation in place and return it, so the assignment only
            // reuses the same object.
            Direction.NORTH -> ILM.nextLocation = ILM.nextLocation.add(100.0, 0.0, 0.0)
            Direction.EAST -> ILM.nextLocation = ILM.nextLocation.add(0.0, 0.0, 100.0)
            Direction.SOUTH -> ILM.nextLocation = ILM.nextLocation.subtract(100.0, 0.0, 0.0)
            Direction.WEST -> ILM.nextLocation = ILM.nextLocation.subtract(0.0, 0.0, 100.0)
            else -> {} // Handle other directions if necessary
        }

        // Square spiral: with length 1 the sides run 1, 1, 2, 2, 3, 3 and so on, since length
        // grows only when turning onto SOUTH or NORTH.
        ILM.current += 1
        if (ILM.current == ILM.length) {
            ILM.current = 0
            ILM.direction = ILM.direction.next() // Calculate the next direction
            if (ILM.direction == Direction.SOUTH || ILM.direction == Direction.NORTH) {
                ILM.length += 1 // Update the length based on the direction
            }
        }

        // The spiral state is saved once nextID has moved past this island's id, so a restart
        // never hands the id out again.
        IslandCore.instance.saveData()
        val networkUser = IslandCore.instance.networkAPI.NUM.getUser(user.uniqueId)
        networkUser?.updateIslandId(ILM.nextID)
        ILM.nextID += 1
        ILM.saveILM()
        Bukkit.getPluginManager().callEvent(IslandCreateEvent(island, user)) // Trigger island creation event

        // Schedule a delayed task to teleport the user to the home of the newly created island
        Bukkit.getScheduler().runTaskLater(IslandCore.instance, { island.teleportHome(user, false, false) }, 5L)

        return island
    }

    /**
     * Checks if a certain island is active or not according to islands hashmap
     *
     * @param islandId: The ID of the island
     * @return True if it's active, false if it's inactive
     */
    private fun isActive(islandId: Int): Boolean {
        return islands.containsKey(islandId)
    }

    /**
     * Returns the configured island world
     *
     * @return The island world
     */
    fun getWorld(): World? {
        // Returns null when the configured world is not loaded or the lookup throws.
        return try {
            Bukkit.getWorld(IslandCore.instance.configuration.worldName)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Checks if the location is in an island world
     *
     * @param location: The location to be checked
     * @return True if it's an island world
     */
    fun isIslandWorld(location: Location?): Boolean {
        return if (location == null) false else isIslandWorld(location.world)
    }

    /**
     * Checks if the world is an island world
     *
     * @param world: The world to be checked
     * @return True if it's an island world
     */
    fun isIslandWorld(world: World?): Boolean {
        return if (world == null) false else isIslandWorld(world.name)
    }

    /**
     * Checks if the world name is the island world's name
     *
     * @param name: The name of the world to be checked
     * @return True if it's an island world
     */
    fun isIslandWorld(name: String): Boolean {
        // Compares against the configured worldName, the same one getWorld uses.
        return name == IslandCore.instance.configuration.worldName
    }

    /**
     * Updates the island's last cache time
     *
     * @param island: The island to be updated
     */
    private fun updateIslandCache(island: Island) {
        island.lastCache = System.currentTimeMillis()
    }

    /**
     * Gets an island from the islandId parameter
     *
     * @param islandId: The ID of the island
     * @return The island if it exists
     */
    fun getIslandViaId(islandId: Int): Island? {
        // Cache hit refreshes lastCache, as a location lookup does; a miss loads from the
        // database and inserts into the cache.
        return if (isActive(islandId)) {
            val island = islands[islandId]!!
            if (shouldCache(island)) updateIslandCache(island)
            island
        }
        else {
            if (exists(islandId)) {
                // Safe to assert only because exists just confirmed the id; a deletion in between
                // would throw.
                val island = loadIsland(islandId)!!
                if (shouldCache(island)) {
                    updateIslandCache(island) // Update the island cache
                }
                islands[island.uniqueId] = island // Add the island to the islands
                // The load can run off the main thread, so the event is deferred to the main
                // thread.
                Bukkit.getScheduler().runTask(main, { // Run the cache add event on the main thread
                    Bukkit.getPluginManager().callEvent(IslandCacheAddEvent(island))
                })
                island
            } else null
        }
    }

    /**
     * Gets an island from the specified location.
     *
     * @param location: The location used to find the island.
     * @return The island if it exists at the specified location.
     */
    fun getIslandViaLocation(location: Location?): Island? {
        return if (location == null || !isIslandWorld(location)) {
            null
        } else {
            // Runs on the common pool but join blocks the caller until the lookup finishes.
            CompletableFuture.supplyAsync {
                // The first island whose bounds contain the location wins; bounds never overlap
                // given the 100 block spacing.
                if (islands.values.any { it.isInIsland(location) }) {
                    val cachedIsland = islands.values.first { it.isInIsland(location) }
                    // Update the island cache if needed
                    if (shouldCache(cachedIsland)) {
                        cachedIsland.lastCache = System.currentTimeMillis()
                    }
                    return@supplyAsync cachedIsland
                }

                // If the island is not in cache, search in the database; a stored copy of a cached island
                // (saved before it was resized) does not replace it
                val dbIsland = getIslandByLocationFromDatabase(location)
                if (dbIsland != null && dbIsland.uniqueId !in islands) {
                    // Update the island cache if needed
                    if (shouldCache(dbIsland)) {
                        dbIsland.lastCache = System.currentTimeMillis()
                    }
                    // Add the island to the cache
                    islands[dbIsland.uniqueId] = dbIsland
                    Bukkit.getScheduler().runTask(main, {
                        // Trigger the cache add event on the main thread
                        Bukkit.getPluginManager().callEvent(IslandCacheAddEvent(dbIsland))
                    })
                    return@supplyAsync dbIsland
                }

                null
            }.join()
        }
    }

    /**
     * Checks if an island exists in the database.
     *
     * @param islandId: The identifier of the island.
     * @return True if the island exists in the database, false otherwise.
     */
    private fun exists(islandId: Int): Boolean {
        return database.islandCollection.find(Filters.eq("_id", islandId)).iterator().hasNext()
    }

    /**
     * Checks if there is at least 1 minute since the island's last cache time.
     *
     * @param island: The island to be checked.
     * @return True if 1 minute has passed since the last cache, false otherwise.
     */
    private fun shouldCache(island: Island): Boolean {
        // True when 60000 ms (one minute) or more have passed, so lastCache is rewritten at most
        // once a minute per island.
        return System.currentTimeMillis() - island.lastCache >= 60000
    }

    /**
     * Updates the database by saving the islands and handling cache removal if needed.
     */
    private fun updateDatabase() {
        // Nothing is saved when the cache is empty.
        if (islands.isEmpty()) {
            main.logger.info("No islands to be marked as inactive")
            return
        }

        // The save is asynchronous and works on a copy of the map, so the loop below may remove
        // entries meanwhile.
        saveIslands() // Save the islands to the database
        var removedCount = 0

        val iterator = islands.values.iterator()
        while (iterator.hasNext()) {
            val island = iterator.next()
            // The event fires synchronously here because this task runs on the main thread.
            if (isInactive(island)) {
                iterator.remove() // Remove the inactive island from the cache
                Bukkit.getPluginManager().callEvent(IslandCacheRemoveEvent(island)) // Trigger the cache removal event
                removedCount++
            }
        }

        // The count is taken after eviction, so it reports the islands left in cache, not the
        // number saved.
        main.logger.info("Successfully saved ${islands.size} island${if (islands.size == 1) "!" else "s!"}")

        if (removedCount > 0) {
            main.logger.info("Removed $removedCount islands from the list due to inactivity.")
        }
    }

    /**
     * Checks if no member of an island is online and its last cache time is at least 5 minutes old.
     *
     * @param island: The island to check.
     * @return True if the island is inactive, false otherwise.
     */
    private fun isInactive(island: Island): Boolean {
        // Inactive means no member online and lastCache at least 300000 ms (five minutes) old;
        // with lastCache refreshed on access, an island is kept five minutes after its last use.
        return if (island.isAnyMemberOnline()) false else island.lastCache + 300000 <= System.currentTimeMillis()
    }


    /**
     * Removes an island from the cache and database.
     *
     * @param islandId: The ID of the island.
     */
    fun removeIsland(islandId: Int) {
        // Only cached islands can be removed; an id present only in the database is left
        // untouched.
        val island = islands[islandId] ?: return
        islands.remove(islandId)
        deleteIslandFromDatabase(islandId)
        Bukkit.getPluginManager().callEvent(IslandRemoveEvent(island)) // Trigger the island removal event
    }

    /**
     * Saves all cached islands to the database asynchronously; the future completes when they are saved.
     */
    fun saveIslands(): CompletableFuture<Unit> {
        val islands = HashMap(islands)
        return CompletableFuture.supplyAsync {
            try {
                // Create a list to hold the update requests
                val bulkWriteRequests = ArrayList<UpdateOneModel<Document>>(islands.size)

                // Iterate through the islands and create update requests
                for ((islandId, island) in islands) {
                    // Each island is serialised with Gson and upserted under its map key as _id,
                    // so new islands are inserted and existing ones replaced field by field.
                    val json = database.gson.toJson(island)
                    val document = Document.parse(json)

                    // Define the filter
                    val filter = Document("_id", islandId)

                    // Create an update model with upsert
                    val updateModel = UpdateOneModel<Document>(filter, Document("\$set", document), UpdateOptions().upsert(true))

                    // Add the update model to the list
                    bulkWriteRequests.add(updateModel)
                }

                // Execute the bulk write operation
                if (bulkWriteRequests.isNotEmpty()) {
                    // bulkWrite rejects an empty request list, hence the check.
                    database.islandCollection.bulkWrite(bulkWriteRequests)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                main.logger.info("Exception while saving islands in the database: ${e.message}")
            }
        }
    }

    /**
     * Retrieves an island document from the database based on the given location.
     *
     * @param location: The location used to query the island document.
     * @return The matching Island object, or null if no matching document is found.
     */
    private fun getIslandByLocationFromDatabase(location: Location): Island? {
        // Access the MongoDB collection
        val collection = database.islandCollection

        // Extract the x and z values from the location
        val x = location.x.toInt()
        // toInt truncates toward zero, so x of -0.5 becomes 0, which can match a neighbouring
        // boundary differently from floor.
        val z = location.z.toInt()

        // Build the MongoDB query based on the location boundaries
        val query = Filters.and(
            Filters.lte("pos1.x", x),
            Filters.gte("pos2.x", x),
            Filters.lte("pos1.z", z),
            Filters.gte("pos2.z", z)
        )

        // Execute the query and find the first matching document
        val iterable = collection.find(query)
        // Only the first match is used; bounds are not expected to overlap.
        val matchingDocument = iterable.firstOrNull()

        // Convert the document to the Island data class using GSON
        return matchingDocument?.let { database.gson.fromJson(it.toJson(), Island::class.java) }
    }

    /**
     * Loads an island from the database.
     *
     * @param islandId: The ID of the island.
     * @return The loaded island object if it exists, or null otherwise.
     */
    private fun loadIsland(islandId: Int): Island? {
        return CompletableFuture.supplyAsync {
            val documents = database.findIslandDocuments()
            // Fetches every island document and filters on the client side.
            val document = documents.firstOrNull { it["_id"] == islandId }
            document?.let { database.gson.fromJson(it.toJson(), Island::class.java) }
        }.join()
    }

    /**
     * Deletes an island from the database.
     *
     * @param islandId: The ID of the island.
     */
    private fun deleteIslandFromDatabase(islandId: Int) {
        val filter = Filters.eq("_id", islandId)
        database.islandCollection.deleteOne(filter)
    }
}
