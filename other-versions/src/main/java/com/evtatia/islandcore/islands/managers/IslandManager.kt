/*
 * Keeps islands in an in-memory cache keyed by id and persists them to a SQL database through
 * Flyway-migrated tables. Lookups by id come from the cache or are loaded on demand. Lookups by
 * location first scan a snapshot of cached cuboids and then fall back to a database containment
 * query. A repeating scheduler task writes every cached island row. It then saves each dirty,
 * initialized handler in its own batch and evicts islands that have no online member and a stale
 * lastCache. All database access goes through executeQuery, executeUpdate and executeBatch, each
 * of which opens and closes its own connection.
 */
package com.evtatia.islandcore.islands.managers

import com.evtatia.islandcore.IslandCore
import com.evtatia.islandcore.api.IslandCreateEvent
import com.evtatia.islandcore.api.database.IslandCacheAddEvent
import com.evtatia.islandcore.api.database.IslandCacheRemoveEvent
import com.evtatia.islandcore.api.database.IslandDatabaseUpdateEvent
import com.evtatia.islandcore.database.DatabaseConnectionHandler
import com.evtatia.islandcore.islands.Island
import com.evtatia.islandcore.islands.data.IslandDataLoader
import com.evtatia.islandcore.islands.data.IslandDataRemover
import com.evtatia.islandcore.islands.data.IslandDataSaver
import com.evtatia.islandcore.islands.data.location.IslandLocationData
import com.evtatia.islandcore.islands.data.location.LocationDataType
import com.evtatia.islandcore.islands.handlers.IslandBan
import com.evtatia.islandcore.islands.handlers.IslandBansHandler
import com.evtatia.islandcore.islands.handlers.IslandCoop
import com.evtatia.islandcore.islands.handlers.IslandCoopsHandler
import com.evtatia.islandcore.islands.handlers.IslandInvitesHandler
import com.evtatia.islandcore.islands.handlers.IslandLevelHandler
import com.evtatia.islandcore.islands.handlers.IslandMember
import com.evtatia.islandcore.islands.handlers.IslandMembersHandler
import com.evtatia.islandcore.islands.handlers.IslandWarp
import com.evtatia.islandcore.islands.handlers.IslandWarpsHandler
import com.evtatia.islandcore.islands.handlers.permissions.PermissionFlag
import com.evtatia.islandcore.islands.handlers.vault.item.ItemVaultHandler
import com.evtatia.islandcore.islands.handlers.vault.item.VaultItem
import com.evtatia.islandcore.islands.handlers.vault.money.MoneyVaultHandler
import com.evtatia.islandcore.utils.isWithinBoundaries
import com.evtatia.skyblockapi.invitations.Invite
import com.evtatia.skyblockapi.invitations.Type
import com.evtatia.skyblockapi.user.Role
import com.evtatia.skyblockapi.user.User
import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.World
import org.flywaydb.core.Flyway
import java.sql.PreparedStatement
import java.sql.ResultSet
import java.sql.SQLException
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/*
*Main Island Manager
*Caches islands and persists them to the database
*Locates Islands
 */
class IslandManager(private val plugin: IslandCore) : IslandDataLoader, IslandDataSaver, IslandDataRemover {
    /**
     * Assigned in setup, so it stays uninitialized until initialize or setup has run.
     */
    private lateinit var islandLevelsManager: IslandLevelsManager
    /**
     * Cache of loaded islands keyed by Island.uniqueId; getIsland and createIsland add to it, and
     * removeIslandsFromCache and removeIsland take entries out.
     */
    private val islands = ConcurrentHashMap<Int, Island>()
    /**
     * Snapshot of id to cuboid corners, rebuilt wholesale by refreshIslandsByCuboid rather than
     * mutated, so a reader iterates either the old map or the new one.
     */
    private var islandsByCuboid = ConcurrentHashMap<Int, Pair<Location, Location>>()
    /**
     * Resolved on the first database access rather than at construction; in the initialize flow
     * that access comes after setup has called DatabaseConnectionHandler.initialize.
     */
    private val dataSource by lazy { DatabaseConnectionHandler.getInstance().dataSource }

    /**
     * Re-resolved from Bukkit on every access; any exception is printed and turned into null, so
     * callers must handle a missing world.
     */
    val world: World? get() = try { Bukkit.getWorld("world_island") } catch (e: Exception) { e.printStackTrace(); null }

    /**
     * Must run once before any lookup or save: it creates the levels manager, ensures the database
     * exists, lifts the island world border, starts the periodic save, and applies Flyway
     * migrations.
     */
    fun setup() {
        islandLevelsManager = IslandLevelsManager.initialize(plugin)
        val databaseConnectionHandler = DatabaseConnectionHandler.initialize()
        databaseConnectionHandler.ensureDatabaseExists()

        // The safe calls skip this step entirely when the island world is not loaded.
        world?.worldBorder?.size = Double.MAX_VALUE

        // Every 200 ticks, which is 10 seconds at 20 ticks per second, all cached islands are
        // saved and the cuboid snapshot is rebuilt from whatever islands remain cached after
        // eviction.
        Bukkit.getScheduler().scheduleSyncRepeatingTask(IslandCore.getInstance(), {
            saveIslands()
            refreshIslandsByCuboid()
        }, 0L, 200L) // 10 seconds

        islandLevelsManager = IslandLevelsManager.initialize(plugin)
        try {
            // Flyway uses the handler's data source directly and applies any pending migrations
            // from its default location.
            val flyway = Flyway.configure()
                .dataSource(databaseConnectionHandler.dataSource)
                .load()
            flyway.migrate()
        } catch (e: Exception) {
            // A migration failure is rethrown, so setup, and with it initialize, fails instead of
            // running against an unmigrated schema.
            throw RuntimeException("Database migration failed! Cannot proceed.", e)
        }
    }

    /**
     * The three overloads chain location to world to world name; a null at any step yields false.
     */
    fun isIslandWorld(location: Location?) : Boolean {
        return if (location == null) false
            else isIslandWorld(location.world)
    }

    fun isIslandWorld(world: World?): Boolean {
        return if (world == null) false else isIslandWorld(world.name)
    }

    fun isIslandWorld(name: String): Boolean {
        // The same literal that the world getter resolves, so both stay in step only while the
        // names match.
        return name == "world_island"
    }

    /**
     * Stamps the current time; isInactive measures the five-minute eviction window from this
     * value.
     */
    private fun updateIslandCache(island: Island) {
        island.lastCache = System.currentTimeMillis()
    }

    private fun shouldCache(island: Island): Boolean {
        return island.lastCache + System.currentTimeMillis() >= 60000
    }

    private fun isActive(islandId: Int?): Boolean {
        return islands.containsKey(islandId)
    }

    /**
     * Only cached islands with a non-null cuboid appear, so an island created or loaded since the
     * last refresh is found by location only through the database fallback.
     */
    private fun refreshIslandsByCuboid() {
        islandsByCuboid = islands.entries
            .filter { entry -> entry.value.cuboid != null }
            .associateTo(ConcurrentHashMap<Int, Pair<Location, Location>>()) { entry ->
                val cuboid = entry.value.cuboid!!
                // Converts both stored corner records to Bukkit Locations once per refresh, so
                // each location lookup can compare against them directly.
                entry.key to Pair(cuboid.pos1.toLocation(), cuboid.pos2.toLocation())
            }
    }

    /**
     * Returns the cached island when present; otherwise it loads the island from the database and
     * caches it. A null id or a missing or unreadable row returns null.
     */
    fun getIsland(id: Int?): Island? {
        if (id == null) return null

        val island = if (isActive(id)) {
            islands[id]!!
        } else {
            loadIslandFromDatabase(id) ?: return null
        }

        if (shouldCache(island)) {
            updateIslandCache(island)
        }

        if (isActive(id) && shouldCache(island) && island.memberHandler.isAnyMemberOnline()) {
            updateIslandCache(island)
        }

        // Only a freshly loaded island is inserted; a cached one already sits under this key.
        if (!isActive(id)) {
            islands[id] = island
        }

        // The add event fires on every successful lookup, whether the island came from the cache
        // or from the database.
        Bukkit.getPluginManager().callEvent(IslandCacheAddEvent(island))
        return island
    }

    /**
     * Returns null outside the island world before doing any cuboid scan or query.
     */
    fun getIsland(location: Location?): Island? {
        if (location == null) return null
        if (!isIslandWorld(location)) return null

        // The first snapshot entry whose corners contain the location wins; if none matches, the
        // database containment query is tried, and its null result makes getIsland return null.
        val islandId = islandsByCuboid.entries.firstOrNull { (_, pair) ->
            isWithinBoundaries(location, pair.first, pair.second, world)
        }?.key ?: findIslandIdFromDatabase(location)

        return getIsland(islandId)
    }

    /**
     * Builds and caches a new island at the next free grid location, registers the user as Owner,
     * pastes the schematic, points the user's network record at the island, and fires
     * IslandCreateEvent before island.setup runs.
     */
    internal fun createIsland(user: User): Island {
        val islandLocationManager = IslandLocationManager.getInstance()
        val location = islandLocationManager.getNextLocation()

        // The cuboid spans 25 blocks each way on x and z. For example, a location at (1000, 0,
        // 2000) gives pos1 (975, 0, 1975) and pos2 (1025, 0, 2025).
        val pos1 = location.clone().subtract(25.0, 0.0, 25.0)
        val pos2 = location.clone().add(25.0, 0.0, 25.0)
        // Continuing the example, the centre is (1000, 100, 2000) and the home is 2 blocks along x
        // and 1 block down, at (1002, 99, 2000).
        val centre = location.clone().add(0.0, 100.0, 0.0)
        val home = centre.clone().add(2.0, 0.0, 0.0).subtract(0.0, 1.0, 0.0)
        // The id is the shared counter's value after it is incremented, so each call gets the next
        // number.
        val uniqueId = islandLocationManager.getNextID().incrementAndGet()
        val name = UUID.randomUUID()
        // The random UUID fills the constructor slot that loadIslandFromDatabase fills with the
        // stored uuid column, and the user's name fills the slot it fills with the stored name.
        val island = Island(this, uniqueId, name, user.getName(), user.getUniqueId(), MoneyVaultHandler(0.0))
        island.structure?.centre = centre
        island.structure?.home = home
        val pos1Data = IslandLocationData(this, island.uniqueId, island.uuid, LocationDataType.CUBOID_ONE,
            pos1.x, pos1.y, pos1.z, pos1.yaw, pos1.pitch)

        val pos2Data = IslandLocationData(this, island.uniqueId, island.uuid, LocationDataType.CUBOID_TWO,
            pos2.x, pos2.y, pos2.z, pos2.yaw, pos2.pitch)

        // Both corner records carry the island's uuid as their uniqueId and the CUBOID_ONE and
        // CUBOID_TWO types, the (islandId, type) pair on which saveCuboids upserts.
        island.structure?.setCuboid(pos1Data, pos2Data)
        // The island enters the cache before members and schematic are added, so getIsland already
        // resolves it by id during the rest of creation.
        islands[island.uniqueId] = island
        Bukkit.getPluginManager().callEvent(IslandCacheAddEvent(island))
        island.memberHandler.addMember(user, Role.Owner)
        island.pasteSchematic()
        islandLocationManager.processIslandCreation()
        val networkUser = user.asNetworkUser()
        networkUser.updateIslandId(island.uniqueId)
        Bukkit.getPluginManager().callEvent(IslandCreateEvent(island, user))
        user.lastCreated = System.currentTimeMillis()
        island.setup()
        return island
    }

    /**
     * Reads a single row by id; no row returns null, and a malformed uuid or owner string is
     * logged and also returns null.
     */
    override fun loadIslandFromDatabase(islandId: Int): Island? {
        val sql = """
        SELECT name, uuid, owner, money, maxMembers, maxVisitors, maxCoops, maxWarps, timeStamp, sizeLevel, isOpen
        FROM islands
        WHERE islandId = $islandId;
    """

        return executeQuery(sql) { rs ->
            // The cursor starts before the first row
            if (!rs.next()) return@executeQuery null
            try {
                val name = rs.getString("name")
                val uuid = UUID.fromString(rs.getString("uuid"))
                val owner = UUID.fromString(rs.getString("owner"))
                val money = rs.getDouble("money")
                val maxMembers = rs.getInt("maxMembers")
                val maxVisitors = rs.getInt("maxVisitors")
                val maxCoops = rs.getInt("maxCoops")
                val maxWarps = rs.getInt("maxWarps")
                val timeStamp = rs.getLong("timeStamp")
                val sizeLevel = rs.getInt("sizeLevel")
                val isOpen = rs.getBoolean("isOpen")

                // Builds the island from the stored values, with the stored money as the vault's
                // starting balance.
                Island(this, islandId, uuid, name, owner, MoneyVaultHandler(money), maxMembers, maxVisitors, maxCoops,
                    maxWarps, timeStamp, sizeLevel, isOpen)

            } catch (e: IllegalArgumentException) {
                IslandCore.getInstance().logger.severe { "Error parsing UUID for island ID $islandId: ${e.message}" }
                e.printStackTrace()
                null
            } catch (e: SQLException) {
                IslandCore.getInstance().logger.severe { "Error occurred while loading island from database for ID $islandId: ${e.message}" }
                e.printStackTrace()
                null
            }
        }
    }

    /**
     * Finds the island whose stored cuboid contains the point's x and z; y is ignored. No matching
     * row returns null.
     */
    private fun findIslandIdFromDatabase(location: Location?): Int? {
        if (location == null) return null
        // The PostgreSQL containment operator @> matches rows whose cuboid contains the point
        // literal built from the location's x and z.
        val sql = """
            SELECT islandId
            FROM island_by_location
            WHERE cuboid @> '(${location.x},${location.z})';
        """
        return executeQuery(sql) { rs ->
            // The cursor starts before the first row
            if (!rs.next()) return@executeQuery null
            try {
                rs.getInt("islandId")
            } catch (e: NumberFormatException) {
                IslandCore.getInstance().logger.severe { "Warning: Error occurred while loading island from database!" }
                e.printStackTrace()
                null
            }
        }
    }

    /**
     * Loads one stored location matched by island id, location type name, and the record's
     * uniqueId; no row returns null.
     */
    override fun loadLocation(island: Island, type: LocationDataType, uniqueId: UUID) : IslandLocationData? {
        val sql = """
            SELECT uniqueId, x, y, z, yaw, pitch
            FROM island_locations
            WHERE islandId = ${island.uniqueId} AND type = '${type.name}' AND uniqueId = '${uniqueId}';
        """
        return executeQuery(sql) { rs ->
            // The cursor starts before the first row
            if (!rs.next()) return@executeQuery null
            try {
                val x = rs.getDouble("x")
                val y = rs.getDouble("y")
                val z = rs.getDouble("z")
                val yaw = rs.getFloat("yaw")
                val pitch = rs.getFloat("pitch")
                IslandLocationData(this, island.uniqueId, uniqueId, type, x, y, z,yaw, pitch)
            } catch (e: NumberFormatException) {
                IslandCore.getInstance().logger.severe { "Warning: Error occurred while loading island levels handler!" }
                e.printStackTrace()
                null
            }
        }
    }



    /**
     * Every row becomes an Invite; no rows yields an empty handler. Any exception, such as a bad
     * UUID or an unknown Type name, discards the whole handler and returns null.
     */
    override fun loadInvites(island: Island) : IslandInvitesHandler? {
        val sql = """
        SELECT invitorName, invitor, invitedName, invited, type, timeStamp
        FROM island_invites
        WHERE islandId = ${island.uniqueId};
        """
        return executeQuery(sql) { rs ->
            try {
                val islandInvitesHandler = IslandInvitesHandler(
                    this,
                    island,
                    ArrayList()
                )

                while (rs.next()) {
                    val invitorName = rs.getString("invitorName")
                    val invitor = UUID.fromString(rs.getString("invitor"))
                    val invitedName = rs.getString("invitedName")
                    val invited = UUID.fromString(rs.getString("invited"))
                    val timeStamp = rs.getLong("timeStamp")
                    val type = Type.valueOf(rs.getString("type"))

                    val invitation = Invite(invitorName, invitedName, invitor, invited, island.uniqueId, type, timeStamp)

                    islandInvitesHandler.invites.add(invitation)
                }
                islandInvitesHandler
            } catch (e: Exception) {
                IslandCore.getInstance().logger.severe { "Warning: Error occurred while loading island invites handler!" }
                e.printStackTrace()
                null
            }
        }
    }
    /**
     * Builds the member list from every row, with the role parsed by enum name. No rows gives an
     * empty handler, and any exception returns null instead of a partial list.
     */
    override fun loadMembers(island: Island) : IslandMembersHandler? {
        val sql = """
        SELECT uniqueId, name, timeStamp, role
        FROM island_members
        WHERE islandId = ${island.uniqueId};
        """
        return executeQuery(sql) { rs ->
            try {
                val islandMembersHandler = IslandMembersHandler(
                    this,
                    island,
                    ArrayList()
                )

                while (rs.next()) {
                    val uniqueId = UUID.fromString(rs.getString("uniqueId"))
                    val name = rs.getString("name")
                    val timeStamp = rs.getLong("timeStamp")
                    val role = Role.valueOf(rs.getString("role"))

                    val member = IslandMember(island.uniqueId, uniqueId, role, name, timeStamp)

                    islandMembersHandler.members.add(member)
                }
                islandMembersHandler
            } catch (e: Exception) {
                IslandCore.getInstance().logger.severe { "Warning: Error occurred while loading island invites handler!" }
                e.printStackTrace()
                null
            }
        }
    }

    /**
     * Same pattern as loadMembers, without a role: an empty handler when no rows exist, and null
     * if any row fails to parse.
     */
    override fun loadBans(island: Island): IslandBansHandler? {
        val sql = """
        SELECT uniqueId, name, timeStamp
        FROM island_bans
        WHERE islandId = ${island.uniqueId};
        """

        return executeQuery(sql) { rs ->
            try {
                val islandBansHandler = IslandBansHandler(
                    this,
                    island,
                    ArrayList()
                )

                while (rs.next()) {
                    val uniqueId = UUID.fromString(rs.getString("uniqueId"))
                    val name = rs.getString("name")
                    val timeStamp = rs.getLong("timeStamp")

                    val ban = IslandBan(island.uniqueId, uniqueId, name, timeStamp)

                    islandBansHandler.bans.add(ban)
                }
                islandBansHandler
            } catch (e: Exception) {
                IslandCore.getInstance().logger.severe { "Warning: Error occurred while loading island invites handler!" }
                e.printStackTrace()
                null
            }
        }
    }

    /**
     * Same pattern as loadBans, reading island_coops into an empty-started coops list.
     */
    override fun loadCoops(island: Island): IslandCoopsHandler? {
        val sql = """
        SELECT uniqueId, name, timeStamp
        FROM island_coops
        WHERE islandId = ${island.uniqueId};
        """

        return executeQuery(sql) { rs ->
            try {
                val islandCoopsHandler = IslandCoopsHandler(
                    this,
                    island,
                    ArrayList()
                )
                while (rs.next()) {
                    val uniqueId = UUID.fromString(rs.getString("uniqueId"))
                    val name = rs.getString("name")
                    val timeStamp = rs.getLong("timeStamp")

                    val coop = IslandCoop(island.uniqueId, uniqueId, name, timeStamp)
                    islandCoopsHandler.coops.add(coop)
                }
                islandCoopsHandler
            } catch (e: Exception) {
                IslandCore.getInstance().logger.severe { "Warning: Error occurred while loading island invites handler!" }
                e.printStackTrace()
                null
            }
        }
    }

    /**
     * Builds each warp from its row plus a separate loadLocation query of type WARP keyed by the
     * warp's uniqueId. That query opens its own connection while this result set is still open.
     */
    override fun loadWarps(island: Island) : IslandWarpsHandler? {
        val sql = """
            SELECT 
            name,
            uniqueId,
            creator,
            isPrivate,
            timeStamp
            FROM island_warps
            WHERE islandId = ${island.uniqueId}
        """
        return executeQuery(sql) { rs ->
            try {
                val islandWarpsHandler = IslandWarpsHandler(
                    this,
                    this,
                    island,
                    ArrayList()
                )

                while (rs.next()) {
                    val name = rs.getString("name")
                    val uniqueId = UUID.fromString(rs.getString("uniqueId"))
                    val creator = UUID.fromString(rs.getString("creator"))
                    val isPrivate = rs.getBoolean("isPrivate")
                    val timeStamp = rs.getLong("timeStamp")
                    val type = LocationDataType.WARP
                    val location = loadLocation(island, type, uniqueId)
                    // A warp with no stored WARP location makes loadLocation return null, and the
                    // resulting NullPointerException from !! makes the whole load return null.
                    islandWarpsHandler.warps.add(IslandWarp(island.uniqueId, name, creator, isPrivate, location!!, timeStamp, uniqueId))
                }
                islandWarpsHandler
            } catch (e: NumberFormatException) {
                IslandCore.getInstance().logger.severe { "Warning: Error occurred while loading island warps handler!" }
                e.printStackTrace()
                null
            } catch (e: NullPointerException) {
                IslandCore.getInstance().logger.severe { "Failed loading island location for a warp" }
                e.printStackTrace()
                null
            }
        }
    }

    /**
     * Rebuilds vault items from material names and amounts; an unknown material name throws inside
     * valueOf, and the catch then returns null for the whole vault.
     */
    override fun loadItemVault(island: Island) : ItemVaultHandler? {
        val sql = """
        SELECT material, amount
        FROM island_vault_items
        WHERE islandId = ${island.uniqueId};
        """
        return executeQuery(sql) { rs ->
            try {
                val islandVaultHandler = ItemVaultHandler(
                    this,
                    island,
                    ArrayList()
                )

                while (rs.next()) {
                    val material = Material.valueOf(rs.getString("material"))
                    val amount = rs.getInt("amount")
                    val item = VaultItem(island.uniqueId, material, amount)

                    islandVaultHandler.items.add(item)
                }
                islandVaultHandler
            } catch (e: Exception) {
                IslandCore.getInstance().logger.severe { "Warning: Error occurred while loading island invites handler!" }
                e.printStackTrace()
                null
            }
        }
    }
    /**
     * Reads one level row; no row returns null rather than a default handler.
     */
    override fun loadLevel(island: Island) : IslandLevelHandler? {
        val sql = """
            SELECT level, experience
            FROM island_levels
            WHERE islandId = ${island.uniqueId};
        """
        return executeQuery(sql) { rs ->
            // The cursor starts before the first row
            if (!rs.next()) return@executeQuery null
            try {
                val level = rs.getInt("level")
                val experience = rs.getInt("experience")
                IslandLevelHandler(
                    island,
                    level,
                    experience
                )
            } catch (e: NumberFormatException) {
                IslandCore.getInstance().logger.severe { "Warning: Error occurred while loading island levels handler!" }
                e.printStackTrace()
                null
            }
        }
    }

    /**
     * Returns an empty map when the role has no stored flags, and returns null only when the query
     * itself fails.
     */
    override fun loadPermissions(island: Island, role: Role) : ConcurrentHashMap<PermissionFlag, Boolean>? {
        val permissions = ConcurrentHashMap<PermissionFlag, Boolean>()
        val sql = """
            SELECT flag, boolean
            FROM island_permissions
            WHERE islandId = ${island.uniqueId} AND role = '${role.name}';
        """
        return executeQuery(sql) { rs ->
            while (rs.next()) {
                val flagName = rs.getString("flag")
                val isAllowed = rs.getBoolean("boolean")
                // Try to convert the string name back into the PermissionFlag enum key
                try {
                    // An unknown flag name is logged and skipped, so the remaining rows still
                    // load.
                    val flagEnum = PermissionFlag.valueOf(flagName)
                    permissions[flagEnum] = isAllowed
                } catch (e: IllegalArgumentException) {
                    IslandCore.getInstance().logger.severe("WARN: Unknown permission flag '$flagName' found in DB for island ${island.uniqueId}, role $role.")
                    e.printStackTrace()
                }
            }
            permissions
        }
    }


    /**
     * Runs the query and hands the open ResultSet to block. The use calls close the result set,
     * statement and connection in that order, so block must not keep the ResultSet.
     */
    private fun <T> executeQuery(sql: String, block: (ResultSet) -> T?): T? {
        return try {
            dataSource.connection.use { connection ->
                connection.prepareStatement(sql).use { pstmt ->
                    pstmt.executeQuery().use { rs ->
                        try {
                            // A NumberFormatException from block becomes null here. An
                            // SQLException anywhere is logged below with the SQL text and also
                            // becomes null, and any other exception escapes to the caller.
                            block(rs)
                        } catch (e: NumberFormatException) {
                            IslandCore.getInstance().logger.severe { "Warning: Error occurred while processing database result!" }
                            e.printStackTrace()
                            null
                        }
                    }
                }
            }
        } catch (e: SQLException) {
            IslandCore.getInstance().logger.severe { "ERROR: Failed to execute database query: $sql" }
            e.printStackTrace()
            null
        }
    }

    /**
     * Binds params in order to placeholders 1..n. For example, (uuid, 5) sets index 1 to
     * uuid.toString() and index 2 to the int 5.
     */
    private fun executeUpdate(sql: String, vararg params: Any?): Boolean {
        return try {
            dataSource.connection.use { connection ->
                connection.prepareStatement(sql).use { pstmt ->
                    params.forEachIndexed { index, param ->
                        when (param) {
                            is String -> pstmt.setString(index + 1, param)
                            is Int -> pstmt.setInt(index + 1, param)
                            is Double -> pstmt.setDouble(index + 1, param)
                            is Long -> pstmt.setLong(index + 1, param)
                            is Boolean -> pstmt.setBoolean(index + 1, param)
                            is UUID -> pstmt.setString(index + 1, param.toString())
                            else -> pstmt.setObject(index + 1, param)
                        }
                    }
                    // True only when at least one row changed, so a delete that matches nothing
                    // reports false.
                    pstmt.executeUpdate() > 0
                }
            }
        } catch (e: SQLException) {
            IslandCore.getInstance().logger.severe { "ERROR: Failed to execute update query: $sql - ${e.message}" }
            e.printStackTrace()
            false
        }
    }

    /**
     * Runs paramSetter and addBatch once per element, then sends the batch in one executeBatch
     * call.
     */
    private fun <T> executeBatch(sql: String, collection: List<T>, paramSetter: (PreparedStatement, T) -> Unit): Boolean {
        return try {
            dataSource.connection.use { connection ->
                connection.prepareStatement(sql).use { pstmt ->
                    collection.forEach { item ->
                        paramSetter(pstmt, item)
                        pstmt.addBatch()
                    }
                    pstmt.executeBatch()
                    // Success means no SQLException was thrown; the per-statement update counts
                    // are not examined.
                    true
                }
            }
        } catch (e: SQLException) {
            IslandCore.getInstance().logger.severe { "ERROR: Failed to execute batch query: $sql - ${e.message}" }
            e.printStackTrace()
            false
        }
    }

    /**
     * Single-island insert whose twelve arguments follow the column order; the uuid is bound
     * through the UUID branch of executeUpdate as its string form.
     */
    override fun saveIsland(island: Island) {
        val sql = """
            INSERT INTO islands (
            islandId, 
            name, 
            owner,
            money, 
            maxMembers, 
            maxVisitors,
            maxCoops, 
            maxWarps, 
            timeStamp, 
            sizeLevel, 
            isOpen,
            uuid
            )
            VALUES (
            ?,
            ?,
            ?,
            ?,
            ?,
            ?,
            ?,
            ?,
            ?,
            ?,
            ?,
            ?
            );
        """
        executeUpdate(sql,
            island.uniqueId,
            island.name,
            island.owner.toString(),
            island.moneyVault.getMoney(),
            island.maxMembers,
            island.maxVisitors,
            island.maxCoops,
            island.maxWarps,
            island.timeStamp,
            island.sizeLevel,
            island.isOpen,
            island.uuid)
    }

    /**
     * Upserts the core row of every cached island in one batch, then saves each handler type only
     * for islands whose handler is initialized and dirty, fires IslandDatabaseUpdateEvent, and
     * finally evicts inactive islands.
     */
    override fun saveIslands() {
        // With nothing cached there is nothing to write, and neither the update event nor eviction
        // runs.
        if (islands.isEmpty()) {
            return
        }
        // On an existing islandId every listed column is overwritten; uuid is not in the update
        // list, so it keeps its first stored value.
        val sql = """
    INSERT INTO islands (
        islandId,
        name,
        owner,
        money,
        maxMembers,
        maxVisitors,
        maxCoops,
        maxWarps,
        timeStamp,
        sizeLevel,
        isOpen,
        uuid
        )
        VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        ON CONFLICT (islandId) DO UPDATE SET
        name = EXCLUDED.name,
        owner = EXCLUDED.owner,
        money = EXCLUDED.money,
        maxMembers = EXCLUDED.maxMembers,
        maxVisitors = EXCLUDED.maxVisitors,
        maxCoops = EXCLUDED.maxCoops,
        maxWarps = EXCLUDED.maxWarps,
        timeStamp = EXCLUDED.timeStamp,
        sizeLevel = EXCLUDED.sizeLevel,
        isOpen = EXCLUDED.isOpen;
        """


        executeBatch(sql, islands.values.toList()) { pstmt, island ->
            pstmt.setInt(1, island.uniqueId)
            pstmt.setString(2, island.name)
            pstmt.setString(3, island.owner.toString())
            pstmt.setDouble(4, island.moneyVault.getMoney())
            pstmt.setInt(5, island.maxMembers)
            pstmt.setInt(6, island.maxVisitors)
            pstmt.setInt(7, island.maxCoops)
            pstmt.setInt(8, island.maxWarps)
            pstmt.setLong(9, island.timeStamp)
            pstmt.setInt(10, island.sizeLevel)
            pstmt.setBoolean(11, island.isOpen)
            pstmt.setString(12, island.uuid.toString())
        }

        // Each isXInitialized check comes before its handler is touched, so handlers that were
        // never loaded are not read here.
        islands.values.filter { it.isInvitesHandlerInitialized && it.inviteHandler.isDirty }
            .takeIf { it.isNotEmpty() }?.let { saveInvites(it) }
        // Compared with true, so islands without a cuboid are skipped.
        islands.values.filter { it.cuboid?.isDirty == true }
            .takeIf { it.isNotEmpty() }?.let { saveCuboids(it) }
        islands.values.filter { it.isBansHandlerInitialized && it.banHandler.isDirty }
            .takeIf { it.isNotEmpty() }?.let { saveBans(it) }
        islands.values.filter { it.isCoopsHandlerInitialized && it.coopHandler.isDirty }
            .takeIf { it.isNotEmpty() }?.let { saveCoops(it) }
        islands.values.filter { it.isWarpsHandlerInitialized && it.warpHandler.isDirty }
            .takeIf { it.isNotEmpty() }?.let { saveWarps(it) }
        islands.values.filter { it.isItemVaultHandlerInitialized && it.itemVault.isDirty }
            .takeIf { it.isNotEmpty() }?.let { saveItems(it) }
        islands.values.filter { it.isLevelHandlerInitialized && it.levelHandler.isDirty }
            .takeIf { it.isNotEmpty() }?.let { saveLevels(it) }
        islands.values.filter { it.isPermissionsHandlerInitialized && it.permissionHandler.isDirty }
            .takeIf { it.isNotEmpty() }?.let { savePermissions(it) }
        islands.values.filter { it.isMembersHandlerInitialized && it.memberHandler.isDirty }
            .takeIf { it.isNotEmpty() }?.let { saveMembers(it) }


        Bukkit.getPluginManager().callEvent(IslandDatabaseUpdateEvent())
        // Eviction comes after all writes in this pass, so an island leaves the cache only after
        // its dirty data has been sent.
        removeIslandsFromCache()
    }

    /**
     * Islands are collected first and then removed, and each removal fires IslandCacheRemoveEvent.
     */
    private fun removeIslandsFromCache() {
        val islandsToRemove = islands.entries.filter { (_, island) -> isInactive(island) }
        for (entry in islandsToRemove) {
            val island = entry.value
            islands.remove(island.uniqueId)
            Bukkit.getPluginManager().callEvent(IslandCacheRemoveEvent(island))
        }
    }

    private fun isInactive(island: Island): Boolean {
        // An island with an online member is never inactive; otherwise it becomes inactive 300000
        // ms, five minutes, after lastCache. For example, lastCache 1,000,000 is evicted once the
        // clock reaches 1,300,000.
        return if (island.memberHandler.isAnyMemberOnline()) false else island.lastCache + 300000 <= System.currentTimeMillis()
    }


    /**
     * Writes every invite of each given island, not only the changed ones, and upserts on
     * (islandId, invited); invites removed in memory are deleted through removeInvite.
     */
    override fun saveInvites(islands: List<Island>) {
        val sql = """
            INSERT INTO island_invites (
        islandId,
        invitorName,
        invitor,
        invitedName,
        invited,
        type,
        timeStamp
            )
            VALUES (?, ?, ?, ?, ?, ?, ?)
            ON CONFLICT (islandId, invited) DO UPDATE SET
        invitorName = EXCLUDED.invitorName,
        invitor = EXCLUDED.invitor,
        invitedName = EXCLUDED.invitedName,
        type = EXCLUDED.type,
        timeStamp = EXCLUDED.timeStamp;
        """
        // The dirty flags are cleared first; the rows are then gathered from the same handlers.
        islands.forEach { island -> island.inviteHandler.isDirty = false }
        val invites = islands.flatMap { it.inviteHandler.invites }
        executeBatch(sql, invites) { pstmt, invite ->
            pstmt.setInt(1, invite.islandId)
            pstmt.setString(2, invite.invitorName)
            pstmt.setString(3, invite.invitor.toString())
            pstmt.setString(4, invite.invitedName)
            pstmt.setString(5, invite.invited.toString())
            pstmt.setString(6, invite.type.toString())
            pstmt.setLong(7, invite.time)
        }
    }

    /**
     * Writes both cuboid corners of each island as separate rows, upserted on (islandId, type), so
     * each island keeps one CUBOID_ONE row and one CUBOID_TWO row.
     */
    override fun saveCuboids(islands: List<Island>) {
        val sql = """
        INSERT INTO island_locations (islandId, type, x, y, z, yaw, pitch, world, uniqueId)
        VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)
        ON CONFLICT (islandId, type) DO UPDATE SET
            type = EXCLUDED.type,
            x = EXCLUDED.x,
            y = EXCLUDED.y,
            z = EXCLUDED.z,
            yaw = EXCLUDED.yaw,
            pitch = EXCLUDED.pitch,
            world = EXCLUDED.world
    """
        islands.forEach { island -> island.cuboid?.isDirty = false }
        val pos1 = islands.mapNotNull { it.cuboid?.pos1 }
        val pos2 = islands.mapNotNull { it.cuboid?.pos2 }
        // All first corners are listed before all second corners, so batch order follows corner
        // type rather than island.
        val locations = pos1 + pos2
        executeBatch(sql, locations) { pstmt, data ->
            pstmt.setInt(1, data.islandId)
            pstmt.setString(2, data.type.name)
            pstmt.setDouble(3, data.x)
            pstmt.setDouble(4, data.y)
            pstmt.setDouble(5, data.z)
            pstmt.setFloat(6, data.yaw)
            pstmt.setFloat(7, data.pitch)
            // The world column comes from the current island world and is null if that world is
            // not loaded.
            pstmt.setString(8, world?.name)
            pstmt.setString(9, data.uniqueId.toString())
        }
    }

    /**
     * Builds CENTRE and HOME records from each island's structure, using the island uuid as their
     * uniqueId. Islands with no structure, centre or home contribute nothing.
     */
    override fun saveLocations(islands: List<Island>) {
        val sql = """
        INSERT INTO island_locations (islandId, type, x, y, z, yaw, pitch, world, uniqueId)
        VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)
        ON CONFLICT (islandId, type) DO UPDATE SET
            type = EXCLUDED.type,
            x = EXCLUDED.x,
            y = EXCLUDED.y,
            z = EXCLUDED.z,
            yaw = EXCLUDED.yaw,
            pitch = EXCLUDED.pitch,
            world = EXCLUDED.world
    """

        val locations = islands.flatMap { island ->
            val structure = island.structure ?: return@flatMap emptyList<IslandLocationData>()
            val centre = structure.centre ?: return@flatMap emptyList<IslandLocationData>()
            val home = structure.home ?: return@flatMap emptyList<IslandLocationData>()

            listOf(
                IslandLocationData(this, island.uniqueId, island.uuid, LocationDataType.CENTRE, centre.x, centre.y, centre.z, centre.yaw, centre.pitch),
                IslandLocationData(this, island.uniqueId, island.uuid, LocationDataType.HOME, home.x, home.y, home.z, home.yaw, home.pitch)
            )
        }

        executeBatch(sql, locations) { pstmt, data ->
            pstmt.setInt(1, data.islandId)
            pstmt.setString(2, data.type.name)
            pstmt.setDouble(3, data.x)
            pstmt.setDouble(4, data.y)
            pstmt.setDouble(5, data.z)
            pstmt.setFloat(6, data.yaw)
            pstmt.setFloat(7, data.pitch)
            pstmt.setString(8, world?.name)
            pstmt.setString(9, data.uniqueId.toString())
        }
    }


    /**
     * Upserts every ban of each given island on (islandId, uniqueId); only name and timeStamp
     * change on conflict.
     */
    override fun saveBans(islands: List<Island>) {
        val sql = """
        INSERT INTO island_bans (islandId, uniqueId, name, timeStamp)
        VALUES (?, ?, ?, ?)
        ON CONFLICT (islandId, uniqueId) DO UPDATE SET
            name = EXCLUDED.name,
            timeStamp = EXCLUDED.timeStamp
    """
        islands.forEach { island -> island.banHandler.isDirty = false }
        val bans = islands.flatMap { it.banHandler.bans }
        executeBatch(sql, bans) { pstmt, data ->
            pstmt.setInt(1, data.islandId)
            pstmt.setString(2, data.uniqueId.toString())
            pstmt.setString(3, data.name)
            pstmt.setLong(4, data.timeStamp)
        }
    }

    /**
     * Same upsert shape as saveBans, applied to island_coops.
     */
    override fun saveCoops(islands: List<Island>) {
        val sql = """
        INSERT INTO island_coops (islandId, uniqueId, name, timeStamp)
        VALUES (?, ?, ?, ?)
        ON CONFLICT (islandId, uniqueId) DO UPDATE SET
            name = EXCLUDED.name,
            timeStamp = EXCLUDED.timeStamp
    """
        islands.forEach { island -> island.coopHandler.isDirty = false }
        val coops = islands.flatMap { it.coopHandler.coops }
        executeBatch(sql, coops) { pstmt, data ->
            pstmt.setInt(1, data.islandId)
            pstmt.setString(2, data.uniqueId.toString())
            pstmt.setString(3, data.name)
            pstmt.setLong(4, data.timeStamp)
        }
    }

    /**
     * Upserts warp metadata only; warp coordinates live in island_locations and are not written
     * here.
     */
    override fun saveWarps(islands: List<Island>) {
        val sql = """
        INSERT INTO island_warps (islandId, name, uniqueId, creator, isPrivate, timeStamp)
        VALUES (?, ?, ?, ?, ?, ?)
        ON CONFLICT (islandId, uniqueId) DO UPDATE SET
            name = EXCLUDED.name,
            creator = EXCLUDED.creator,
            isPrivate = EXCLUDED.isPrivate,
            timeStamp = EXCLUDED.timeStamp
    """
        islands.forEach { island -> island.warpHandler.isDirty = false }
        val warps = islands.flatMap { it.warpHandler.warps }
        executeBatch(sql, warps) { pstmt, data ->
            pstmt.setInt(1, data.islandId)
            pstmt.setString(2, data.name)
            pstmt.setString(3, data.uniqueId.toString())
            pstmt.setString(4, data.creator.toString())
            pstmt.setBoolean(5, data.isPrivate)
            pstmt.setLong(6, data.timeStamp)
        }
    }

    /**
     * Materials are stored by enum name, the same form loadItemVault parses and removeVaultItem
     * deletes by.
     */
    override fun saveItems(islands: List<Island>) {
        val sql = """
        INSERT INTO island_vault_items (islandId, material, amount)
        VALUES (?, ?, ?)
        ON CONFLICT (islandId, material) DO UPDATE SET
            material = EXCLUDED.material,
            amount = EXCLUDED.amount
    """
        islands.forEach { island -> island.itemVault.isDirty = false }
        val items = islands.flatMap { it.itemVault.items }
        executeBatch(sql, items) { pstmt, data ->
            pstmt.setInt(1, data.islandId)
            pstmt.setString(2, data.material.name)
            pstmt.setInt(3, data.amount)
        }
    }

    /**
     * One row per island, keyed by islandId, carrying the level handler's current level and
     * experience.
     */
    override fun saveLevels(islands: List<Island>) {
        val sql = """
        INSERT INTO island_levels (islandId, level, experience)
        VALUES (?, ?, ?)
        ON CONFLICT (islandId) DO UPDATE SET
            level = EXCLUDED.level,
            experience = EXCLUDED.experience
    """
        islands.forEach { island -> island.levelHandler.isDirty = false }
        // Each array holds the island id, level and experience, in that order, bound by position
        // below.
        val items = islands.map { arrayOf(it.uniqueId, it.levelHandler.level, it.levelHandler.experience) }

        executeBatch(sql, items) { pstmt, data ->
            pstmt.setObject(1, data[0])
            pstmt.setObject(2, data[1])
            pstmt.setObject(3, data[2])
        }
    }


    /**
     * Gathers only the permissions the handler reports as dirty, not its full set.
     */
    override fun savePermissions(islands: List<Island>) {
        val sql = """
        INSERT INTO island_permissions (islandId, role, flag, boolean)
        VALUES (?, ?, ?, ?)
        ON CONFLICT (islandId, role, flag) DO UPDATE SET
            boolean = EXCLUDED.boolean
    """
        islands.forEach { island -> island.permissionHandler.isDirty = false }
        val items = islands.flatMap { it.permissionHandler.getDirtyPermissions() }

        executeBatch(sql, items) { pstmt, data ->
            pstmt.setObject(1, data.islandId)
            pstmt.setObject(2, data.permissionFlag)
            pstmt.setObject(3, data.value)
        }
    }


    /**
     * On conflict only name and role are updated, so a member's timeStamp stays at the value first
     * inserted.
     */
    override fun saveMembers(islands: List<Island>) {
        val sql = """
        INSERT INTO island_members (islandId, uniqueId, name, timeStamp, role)
        VALUES (?, ?, ?, ?, ?)
        ON CONFLICT (islandId, uniqueId) DO UPDATE SET
            name = EXCLUDED.name,
            role = EXCLUDED.role
    """
        islands.forEach { island -> island.memberHandler.isDirty = false }
        val members = islands.flatMap { it.memberHandler.members }
        executeBatch(sql, members) { pstmt, data ->
            pstmt.setInt(1, data.islandId)
            pstmt.setString(2, data.uniqueId.toString())
            pstmt.setString(3, data.name)
            pstmt.setLong(4, data.timeStamp)
            pstmt.setString(5, data.role.name)
        }
    }


    /**
     * Deletes the island row, and on success also drops the island from the cache.
     */
    override fun removeIsland(islandId: Int) : Boolean {
        val sql = """
            DELETE FROM islands WHERE islandId = ?
        """
        return if (executeUpdate(sql, islandId)) {
            // getIsland returns the cached instance when present, so that entry is removed; when
            // not cached, the lookup finds no row after the delete and nothing is removed.
            getIsland(islandId)?.let { islands.remove(it.uniqueId) }
            true
        } else false

    }

    /**
     * The arguments bind in placeholder order: invited, then invitor, then islandId.
     */
    override fun removeInvite(invited: UUID, invitor: UUID, islandId: Int) : Boolean {
        val sql = """
            DELETE FROM island_invites WHERE invited = ? AND invitor = ? AND islandId = ?
        """
        return executeUpdate(sql, invited, invitor, islandId)
    }

    override fun removeWarp(warpID: UUID, island: Island) : Boolean {
        val sql = """
            DELETE FROM island_warps WHERE uniqueId = ? AND islandId = ?
        """
        return executeUpdate(sql, warpID, island.uniqueId)
    }

    override fun removeMember(uuid: UUID, island: Island) : Boolean {
        val sql = """
            DELETE FROM island_members WHERE uniqueId = ? AND islandId = ?
        """
        return executeUpdate(sql, uuid, island.uniqueId)
    }

    override fun removeBan(bannedUserUUID: UUID, island: Island) : Boolean {
        val sql = """
            DELETE FROM island_bans WHERE uniqueId = ? AND islandID = ?
        """
        return executeUpdate(sql, bannedUserUUID, island.uniqueId)
    }

    override fun removeCoop(coopUUID: UUID, island: Island) : Boolean {
        val sql = """
            DELETE FROM island_coops WHERE uniqueId = ? AND islandId = ?
        """
        return executeUpdate(sql, coopUUID, island.uniqueId)
    }

    /**
     * Matches on material.name, the form saveItems writes.
     */
    override fun removeVaultItem(material: Material, island: Island) : Boolean {
        val sql = """
            DELETE FROM island_vault_items WHERE material = ? AND islandId = ?
        """
        return executeUpdate(sql, material.name, island.uniqueId)
    }
    companion object {
        /**
         * Set only by initialize; reading it earlier throws Kotlin's
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: IslandManager

        /**
         * Creates the manager and runs setup before publishing it, so a migration failure
         * propagates out of this call.
         */
        fun initialize(plugin: IslandCore) : IslandManager {
            instance = IslandManager(plugin)
            instance.setup()
            return instance
        }

        /**
         * Evaluated on every read through getIsland, so it may load from the database and always
         * fires IslandCacheAddEvent when an island is found.
         */
        val User.island: Island?
            get() = instance.getIsland(this.getIslandId())
    }
}
