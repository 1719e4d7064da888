/*
 * Holds one island's persisted state and runs the player-facing actions on it: membership, coops,
 * bans, invites, warps, teleports, permission checks and deletion. The state is the owner, the
 * bounding corners pos1/pos2 around center, home, several keyed maps and the limits. Most actions
 * change a map, message the players involved through Bukkit, and fire an event where one exists.
 * Who is on the island is never stored: reloadPlayersOnIsland rebuilds playersOnIsland from online
 * players inside the bounds, and the visitor and message helpers call it first. Teleports to home
 * go through checkHome, which can move home or paste the schematic again, and delete() relocates
 * players before it clears entities and blocks and unregisters the island.
 */
package com.evtatia.islandcore.islands

import com.github.supergluelib.guis.GUIManager
import com.evtatia.islandcore.IslandCore
import com.evtatia.islandcore.api.player.IslandTeleportEvent
import com.evtatia.islandcore.api.warps.IslandWarpCreateEvent
import com.evtatia.islandcore.api.warps.IslandWarpDeleteEvent
import com.evtatia.islandcore.islands.islandmanager.IslandExtensions.asUser
import com.evtatia.islandcore.islands.islandmanager.IslandExtensions.sendColoured
import com.evtatia.islandcore.islands.islandmanager.IslandManager
import com.evtatia.islandcore.islands.islandregistries.IslandBan
import com.evtatia.islandcore.islands.islandregistries.Warp
import com.evtatia.islandcore.permissions.PermissionFlag
import com.evtatia.islandcore.permissions.Permissions
import com.evtatia.islandcore.utils.Utils
import com.evtatia.networkapi.user.UserSettingsFlag
import com.evtatia.networkapi.util.Utils.sendColoured
import com.evtatia.networkapi.util.Utils.sendColouredTitle
import com.evtatia.skyblockapi.SkyblockAPI
import com.evtatia.skyblockapi.invitations.Invite
import com.evtatia.skyblockapi.user.Role
import com.evtatia.skyblockapi.user.User
import com.evtatia.skyblockapi.user.UserExtensions.asOfflinePlayer
import com.evtatia.skyblockapi.user.UserExtensions.asPlayer
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import com.evtatia.skyblockapi.user.UserExtensions.sendColoured
import com.evtatia.skyblockapi.xs.XBiome

import java.io.File
import java.math.BigDecimal
import java.util.UUID

import org.bukkit.Bukkit
import org.bukkit.Chunk
import org.bukkit.Location
import org.bukkit.OfflinePlayer
import org.bukkit.World
import org.bukkit.entity.EntityType
import org.bukkit.entity.Player

/**
 * The owner is seeded as the only member with Role.Owner, so members.size starts at 1 and counts
 * against maxMembers. Unlike the other maps, invites is nullable, and each reader replaces a null
 * with an empty map first.
 */
class Island(
    var name: String,
    var owner: UUID,
    var pos1: Location,
    var pos2: Location,
    private var center: Location,
    var home: Location,
    val uniqueId: Int,
    var invites: MutableMap<UUID, Invite>? = mutableMapOf(),
    var members: MutableMap<UUID, IslandMember> = mutableMapOf(owner to IslandMember(owner, Role.Owner)),
    var bans: MutableMap<UUID, IslandBan> = mutableMapOf(),
    var coops: MutableMap<UUID, IslandCoop> = mutableMapOf(),
    var warps: MutableMap<String, Warp> = mutableMapOf(),
    var maxMembers: Int = 6,
    var maxVisitors: Int = 6,
    var maxCoops: Int = 2,
    var maxWarps: Int = 2,
    var creationTimeInMillis: Long = System.currentTimeMillis(),
    var permissions: Permissions = Permissions(),
    var sizeLevel: Int = 50,
    var isOpen: Boolean = true,
) {
    @Transient var lastCache: Long = System.currentTimeMillis()
    // Gson skips initialisers when loading an island from the database, so the list is made on first use.
    @Transient var playersOnIsland: MutableList<User> = mutableListOf()
        get() = field ?: mutableListOf<User>().also { field = it }
    /**
     * Starts at the configured default; setBiome overwrites it when a schematic is pasted.
     */
    @Transient private var biome: XBiome = IslandCore.instance.configuration.defaultBiome
    /**
     * Epoch milliseconds of the last reloadPlayersOnIsland call.
     */
    @Transient var lastPlayerCaching = 0L

    /**
     * The property invites already has a JVM getter named getInvites, so this function clashes
     * with it; the suppression lets both compile.
     */
    @Suppress("CONFLICTING_JVM_DECLARATIONS")
    fun getInvites(): List<Invite> {
        // `invites` is nullable, so an empty map is put in its place before a read when it is null.
        // This avoids a null-pointer failure when the map was never filled.
        invites = invites ?: mutableMapOf()
        // toList builds a new list, so later changes to invites do not show up in the returned
        // value.
        return invites!!.values.toList()
    }

    /**
     * The parameter uniqueId is a player's UUID and shadows the island's Int uniqueId inside this
     * method.
     */
    fun isInvited(uniqueId: UUID): Boolean {
        invites = invites ?: mutableMapOf()
        return invites!!.containsKey(uniqueId)
    }

    /**
     * Clears the invite from both sides: the island's map is keyed by the invitee's UUID, and the
     * user's islandInvites is keyed by this island's Int uniqueId, which is what uniqueId means at
     * the removal below.
     */
    fun cancelInvite(user: User, whoCancels: User) {
        invites = invites ?: mutableMapOf()
        invites!!.remove(user.uniqueId)

        user.islandInvites = user.islandInvites ?: mutableMapOf()
        user.islandInvites!!.remove(uniqueId)
        whoCancels.sendColoured("&aYou have successfully canceled the invitation sent to ${user.name}.")

        if (user.isOnline) {
            user.sendColoured("&7${whoCancels.name} canceled the invitation sent to you from $name island.")
        }
    }

    /**
     * The test is strict, so a point exactly 20 blocks from a warp does not count as near.
     * Bukkit's Location.distance throws when the two locations are in different worlds.
     */
    fun isNearAnyWarp(location: Location): Boolean =
        warps.values.any { location.distance(it.location.clone()) < 20 }

    /**
     * True only when the given warp itself lies within 20 blocks. Nearness to another warp does
     * not count, and matching uses Warp's equals.
     */
    fun isNearWarp(location: Location, warp: Warp): Boolean =
        warps.values.any { location.distance(it.location.clone()) < 20 && warp == it}

    fun getWarp(name: String): Warp? = warps[name]

    /**
     * Returns null when there are no warps. On equal distances, the first warp in the map's
     * iteration order wins.
     */
    fun getNearestWarp(location: Location): Warp? =
        warps.values.minByOrNull { location.distance(it.location) }

    fun existWarp(name: String): Boolean = warps.containsKey(name)

    /**
     * The checks run in a fixed order: the name is new, the spot is 20+ blocks from every warp,
     * 20+ blocks from home, and it passes Utils.isSafe. Any failure messages the user and returns
     * with nothing stored. The player must be online for the asPlayer() calls.
     */
    fun createWarp(user: User, name: String, isPrivate: Boolean) {
        if (existWarp(name)) {
            user.sendColoured("&cThis warp already exists on your island!")
            return
        }

        val location = user.asPlayer()!!.location

        if (isNearAnyWarp(location)) {
            user.sendColoured("&cLocation you are trying to choose is too close to another warp. It have to be at least 20 blocks away from another warp.")
            return
        }
        if (user.asPlayer()!!.location.distance(home.clone()) < 20) {
            user.sendColoured("&cThis location is too close to the main home location. The location for a new warp have to be at least 20 blocks away from the home location.")
            return
        }
        if (!Utils.isSafe(user.asPlayer()!!.location, this)) {
            user.sendColoured("&cThis location is not safe to create a warp.")
            return
        }

        val warp = Warp(name, user.uniqueId, isPrivate, user.asPlayer()!!.location)
        // The warp is stored under its name before the create event fires, so listeners already
        // see it in warps.
        warps[name] = warp
        user.sendColoured("&aYou've created &9$name &awarp successfully!")
        sendMessageToMembers("&a${user.name} &7created a warp called &a$name &7which is ${if (isPrivate) "private" else "public"}", user)
        Bukkit.getPluginManager().callEvent(IslandWarpCreateEvent(warp, this, user))
    }

    /**
     * The success message and the delete event are sent whether or not the name was present in
     * warps.
     */
    fun deleteWarp(user: User, name: String) {
        warps.remove(name)
        user.sendColoured("&aYou have removed $name successfully.")
        Bukkit.getPluginManager().callEvent(IslandWarpDeleteEvent(name, this, user))
    }

    /**
     * Returns silently when the user is offline. The nearby check runs only inside the island
     * world, so isNearWarp measures distances within that world.
     */
    fun teleportToWarp(user: User, warp: Warp) {
        val player = user.asPlayer() ?: return
        if (IslandManager.instance.isIslandWorld(player.location)) {
            if (isNearWarp(player.location, warp)) {
                user.sendColoured("&cYou are already nearby this warp.")
                return
            }
        }
        if (Utils.isSafe(warp.location, this)) {
            user.asPlayer()!!.teleport(warp.location)
            if (!isMember(user))
                user.sendColoured("&7You've been teleported to &a${this.name} &7island &8(${warp.name} warp)&7.")
            else
                user.sendColoured("&7You've been teleported to &a${warp.name} &7warp.")

            Bukkit.getPluginManager().callEvent(IslandTeleportEvent(warp, this, user))
        } else {
            // When Utils.isSafe rejects the warp, a member's attempt deletes it and tells the
            // other members. A non-member is only told to pick another warp.
            if (isMember(user)) {
                user.sendColoured("&cThe warp (${warp.name}) you've tried to teleport to is unsafe, therefore it's now being deleted.")
                sendMessageToMembers("&7Warp &a${warp.name} &7has been deleted due to its unsafe location.")
                deleteWarp(user, warp.name)
            } else {
                user.sendColoured("&cThis warp is not safe to teleport to, try another one.")
            }
        }
    }

    /**
     * JvmName gives this property a getter distinct from the getVisitors() function. Each read
     * rescans online players.
     */
    @get:JvmName("visitors") val visitors get() = getVisitors()
    /**
     * Rebuilds playersOnIsland and then keeps only players who are neither members nor coops,
     * returning a new list each call.
     */
    fun getVisitors(): List<User> {
        playersOnIsland = playersOnIsland ?: mutableListOf()
        reloadPlayersOnIsland()

        val visitors = mutableListOf<User>()
        playersOnIsland.filter { !isMember(it) && !isCoop(it) }.forEach { visitors.add(it) }
        return visitors
    }

    /**
     * Sends only to members who are online, and skips the member whose User equals the sender.
     */
    fun sendMessageToMembers(message: String, sender: User) =
        members.values
            .filter { Bukkit.getOfflinePlayer(it.uniqueId).isOnline && sender != it.asUser() }
            .forEach { it.sendColoured(message) }


    fun sendMessageToMembers(message: String) =
        members.values
            .filter { Bukkit.getOfflinePlayer(it.uniqueId).isOnline }
            .forEach { it.sendColoured(message) }

    /**
     * Rescans before sending, so the message reaches exactly the players inside the bounds at call
     * time.
     */
    private fun sendMessageToAllPlayersOnIsland(message: String) {
        reloadPlayersOnIsland()
        playersOnIsland
            .filter { it.asOfflinePlayer().isOnline }
            .forEach { it.sendColoured(message) }
    }

    /**
     * Same as the overload above, but leaves out the given sender.
     */
    private fun sendMessageToAllPlayersOnIsland(sender: User, message: String) {
        reloadPlayersOnIsland()
        playersOnIsland
            .filter { it.asOfflinePlayer().isOnline && it != sender }
            .forEach { it.sendColoured(message) }
    }

    /**
     * getVisitors rescans as well, so this does two full passes over online players.
     */
    private infix fun isVisitor(user: User): Boolean {
        reloadPlayersOnIsland()
        return getVisitors().any { it == user }
    }

    /**
     * Walks every chunk from pos1's chunk to pos2's chunk, which requires pos1 to be the lower
     * corner. For example, pos1.x = -25 is in chunk -2 and pos2.x = 25 is in chunk 1, giving chunk
     * columns -2..1.
     */
    fun initBlocks() {
        val plugin = IslandCore.instance
        val islandManager = IslandManager.instance
        val min = pos1
        val max = pos2
        val minx = min.chunk.x
        val minz = min.chunk.z
        val maxx = max.chunk.x
        val maxz = max.chunk.z
        for (x in minx..maxx) {
            for (z in minz .. maxz) {
                // If home has no world, the whole method returns here and the delayed value
                // calculation is never scheduled.
                val chunk = this.home.world?.getChunkAt(x, z) ?: return
                // The chunk snapshot is taken on the calling thread because a ChunkSnapshot,
                // unlike a live Chunk, can be read from the async task below.
                val snapshot = chunk.getChunkSnapshot(true, false, false)
                Bukkit.getScheduler().runTaskAsynchronously(plugin, Runnable {
                    for (dx in 0..15) {
                        for (dz in 0..15) {
                            // Turns a chunk-local column into world coordinates: chunk x -2 with
                            // dx 3 gives -32 + 3 = -29. Columns outside the island's x/z bounds
                            // are skipped.
                            if (!isInIsland((dx + 16 * x).toDouble(), (dz + 16 * z).toDouble())) {
                                continue
                            }
                            val y = snapshot.getHighestBlockYAt(dx, dz)
                        }
                    }
                })
            }
        }
        // Runs 20 ticks later on the main thread, independent of whether the async tasks have
        // finished.
        Bukkit.getScheduler().runTaskLater(plugin, Runnable { calculateIslandValue() }, 20L)
    }

    /**
     * Counts the owner. With maxMembers 6, five members give 6 <= 6 and one more is allowed, while
     * six members give 7 > 6 and none is.
     */
    fun canAddMember(): Boolean {
        return members.size + 1 <= maxMembers
    }

    /**
     * Same rule as canAddMember. With maxCoops 2, a third coop is refused.
     */
    fun canAddCoop(): Boolean {
        return coops.size + 1 <= maxCoops
    }

    /**
     * Bounds are inclusive and y is ignored. With center x 0 and size 50, pos1.x is -25 and pos2.x
     * is 25, so x = 25.0 is inside and 25.1 is not. A null location, or one in any world other
     * than the island world, gives false.
     */
    fun isInIsland(location: Location?): Boolean {
        if (location == null) {
            return false
        }
        val pos1X = pos1.x
        val pos2X = pos2.x
        val pos1Z = pos1.z
        val pos2Z = pos2.z
        val x = location.x
        val z = location.z

        val islandWorld = IslandManager.instance.getWorld()

        return pos1X <= x && x <= pos2X && z >= pos1Z && z <= pos2Z && location.world == islandWorld
    }

    /**
     * Checks only x and z, with no world check; initBlocks uses it for block columns.
     */
    fun isInIsland(x: Double, z: Double): Boolean {
        return x >= pos1.x && x <= pos2.x && z >= pos1.z && z <= pos2.z
    }

    /**
     * Non-player entities are removed before the paste, and home is moved afterwards, because the
     * old home may no longer match the pasted layout.
     */
    fun pasteSchematic() {
        killEntities()
        val schematic = IslandCore.instance.schematics.schematic
        IslandCore.instance.worldEdit
            .paste(
                File(
                    IslandCore.instance.schematicFolder, "island.schem"),
                center.clone().add(schematic.xOffset, schematic.yOffset, schematic.zOffset),
                this)

        // x and z are offsets from center, but y is taken directly from the schematic and is not
        // relative to center.
        this.home = Location(IslandManager.instance.getWorld(), this.center.clone().x + schematic.x, schematic.y, this.center.clone().z + schematic.z)
        setBiome(schematic.biome)
    }

    /**
     * Gated by the clearInventories config flag. Bukkit.getPlayer returns null for offline
     * members, so only online inventories are cleared.
     */
    private fun clearInventories() {
        if (IslandCore.instance.configuration.clearInventories) {
            members.values.forEach { Bukkit.getPlayer(it.uniqueId)?.inventory?.clear() }
        }
    }

    /**
     * The checks run in order: already inside the bounds, banned, then closed. On a closed island,
     * only coops get past that check.
     */
    fun teleportVisitor(user: User) {
        val player = user.asPlayer() ?: return
        if (isInIsland(player.location)) {
            player.sendColoured("&cYou are already visiting this island.")
            return
        }
        if (isBanned(user)) {
            user.sendColoured("&cYou are banned from visiting this island.")
            return
        }
        if (!isOpen && !isCoop(user)) {
            user.sendColoured("&cThis island is closed.")
            return
        }
        // Zeroed before the teleport so the player does not carry accumulated fall distance to the
        // arrival point.
        player.fallDistance = 0f

        checkHome()

        player.teleport(this.home)
        // Players with the admin permission visit without the members being told.
        if (!player.hasPermission("hyperiol.islandcore.admin"))
            sendMessageToMembers("&7${user.name} just visited you.")

        if (user.asNetworkUser().getFlagBoolean(UserSettingsFlag.ALLOW_TITLES))
            user.asPlayer()?.sendColouredTitle("", "&aYou just visited $name island!")

        user.sendColoured("&aYou've been teleported to &9$name &aisland!")
    }

    /**
     * Keeps home as it is when it passes Utils.isSafe. Otherwise it asks Utils.getNewHome for a
     * spot; when none exists, it pastes the schematic, which resets home, and then asks again from
     * that new home.
     */
    private fun checkHome() {
        if (Utils.isSafe(this.home, this))
            return
        // No safe spot left on the island, so the schematic is pasted again
        if (Utils.getNewHome(this, this.home) == null) {
            this.pasteSchematic()
        }
        this.home = Utils.getNewHome(this, this.home)
    }

    /**
     * Sends the player to the nearest warp when one is within 20 blocks and passes Utils.isSafe.
     * If that warp fails the check, members are warned and the player goes to home after
     * checkHome. Without a nearby warp, the player goes straight to home.
     */
    fun voidTeleport(user: User) {
        val player = user.asPlayer() ?: return
        if (isNearAnyWarp(player.location)) {
            val warp = getNearestWarp(player.location) ?: return
            if (!Utils.isSafe(warp.location, this)) {
                this.sendMessageToMembers("&cWARNING: &9${warp.name} is unsafe!")
                this.checkHome()
                player.teleport(this.home)
            } else {
                player.teleport(warp.location)
            }
        } else {
            this.checkHome()
            player.teleport(this.home)
        }

        if (user.asNetworkUser().getFlagBoolean(UserSettingsFlag.ALLOW_TITLES))
            user.asPlayer()?.sendColouredTitle("", "&7You just fell into the void.")

        // The rescan happens after the teleport, and the falling user is left out of the broadcast
        // explicitly.
        sendMessageToAllPlayersOnIsland(user, "&7${user.name} just fell into the void.")
        user.sendColoured("&7You just fell into the void.")
    }

    /**
     * The title is attempted before the online check; for an offline user asPlayer() is null and
     * nothing is sent. Passing checkHome = false teleports to the stored home as it is.
     */
    fun teleportHome(user: User, teleportMessage: Boolean, checkHome: Boolean = true) {
        if (user.asNetworkUser().getFlagBoolean(UserSettingsFlag.ALLOW_TITLES) && teleportMessage) {
            user.asPlayer()?.sendColouredTitle("", "&7Teleporting to your island...")
        }
        val player = user.asPlayer() ?: return
        if (checkHome) {
            this.checkHome()
        }

        player.teleport(this.home)

        if (teleportMessage)
            user.sendColoured("&7Teleported to the island!")

        // A null warp in IslandTeleportEvent marks a home teleport; teleportToWarp passes the warp
        // instead.
        Bukkit.getPluginManager().callEvent(IslandTeleportEvent(null, this, user))
    }

    /**
     * Order matters: players are relocated and member records reset first, then entities and
     * blocks are cleared, and only then is the island removed from IslandManager.
     */
    fun delete() {
        reloadPlayersOnIsland()
        // Non-members standing inside the bounds are sent to their own island's home if they have
        // one, or to the spawn location otherwise.
        playersOnIsland.forEach { user ->
            if (!isMember(user.uniqueId) && isInIsland(user.asPlayer()?.location)) {
                if (IslandManager.getIsland(user) != null) {
                    IslandManager.getIsland(user)?.teleportHome(user, false, true)
                    user.sendColoured("&7The island you were in has been deleted. You've been teleported to your island.")
                } else {
                    user.asPlayer()?.teleport(IslandCore.instance.skyblockAPI.spawn.location)
                    user.sendColoured("&7The island you were in has been deleted. You don't have an island so you were teleported to the spawn location.")
                }
            }
        }

        // Every member's User record is reset to islandId 0 and Role.Visitor even when the player
        // is offline. Online non-owners are also messaged and have their GUI closed, and any
        // member with a live Player is teleported to spawn.
        members.values.forEach {
            val user = it.asUser() ?: return@forEach
            val player = user.asOfflinePlayer()
            if (player.isOnline) {
                if (owner != user.uniqueId) {
                    if (player.player != null) {
                        player.player!!.sendColoured("&cYour island has been deleted by ${owner.asUser()?.name}. You've been teleported to the spawn location.")
                    }
                    if (player.player != null) {
                        GUIManager.closeGui(player.player!!)
                    }
                }
            }
            player.player?.teleport(SkyblockAPI.instance.spawn.location)
            user.islandId = 0
            user.role = Role.Visitor
        }
        killEntities()
        deleteBlocks()
        val islandManager = IslandManager.instance
        if (Bukkit.getOfflinePlayer(owner).isOnline) {
            Bukkit.getOfflinePlayer(owner).player?.sendColoured("&aYour island has been deleted successfully!")
        }
        islandManager.removeIsland(uniqueId)
    }

    /**
     * Replaces any existing entry for the same UUID. The maxCoops limit is not checked here;
     * canAddCoop is the separate check.
     */
    fun addCoop(user: User) {
        coops[user.uniqueId] = IslandCoop(user.uniqueId)
    }

    /**
     * Removes by the stored coop's uniqueId. Bukkit supplies the name and the online Player for
     * the messages.
     */
    fun removeCoop(user: User, uuid: UUID) {
        coops.values.removeIf { it.uniqueId == uuid }
        val coopPlayer = Bukkit.getOfflinePlayer(uuid)
        user.sendColoured("&aYou have successfully removed &9${coopPlayer.name} &afrom coops of your island.")
        coopPlayer.player?.sendColoured( "&7${user.name} removed your coop rank from ${this.name} island.")
        sendMessageToMembers("&7${user.name} removed ${coopPlayer.name} from coop of your island.", user)
    }

    infix fun isCoop(uuid: UUID): Boolean = coops.containsKey(uuid)

    infix fun isCoop(user: User): Boolean = isCoop(user.uniqueId)

    /**
     * Clears and refills the same list object, so any outside reference to playersOnIsland sees
     * the new contents. Online players without a User record are skipped. The cost grows with the
     * number of online players on every call.
     */
    private fun reloadPlayersOnIsland() {
        this.playersOnIsland = this.playersOnIsland ?: mutableListOf()
        this.lastPlayerCaching = System.currentTimeMillis()
        this.playersOnIsland.clear()
        Bukkit.getOnlinePlayers()
            .filter { isInIsland(it.location) }
            .forEach { p -> this.playersOnIsland.add(p.asUser() ?: return@forEach) }
    }

    /**
     * Rescans online players on each call, so players who walked off are not counted.
     */
    fun isAnyoneOnTheIsland(): Boolean {
        reloadPlayersOnIsland()
        return this.playersOnIsland.isNotEmpty()
    }

    /**
     * If the configured spawn world does not exist, no teleport happens, but the user is still
     * dropped from playersOnIsland.
     */
    fun spawnPlayer(user: User) {
        val world = Bukkit.getWorld(IslandCore.instance.configuration.worldSpawn)
        if (world != null) {
            user.asPlayer()?.teleport(world.spawnLocation)
        }
        playersOnIsland.remove(user)
    }

    /**
     * Stores the biome, then applies it between pos1 and pos2 through XBiome.setBiome. Its future
     * continues with thenRunAsync, off the main thread.
     */
    private fun setBiome(biome: XBiome) {
        this.biome = biome
        val world = IslandManager.instance.getWorld()

        val chunks = mutableListOf<Chunk>()

        biome.setBiome(this.pos1, this.pos2).thenRunAsync {
            chunks.forEach { c ->
                world?.players?.forEach { p ->
                }
            }
        }
    }

    fun calculateIslandValue() {
        val value = BigDecimal.ZERO
        val config = IslandCore.instance.configuration
        val islandManager = IslandManager.instance
        val worlds = HashSet<World?>()
        val islandWorld = islandManager.getWorld()
        worlds.add(islandWorld)
    }

    /**
     * Member inventories are cleared first, when configured, and then every block in the bounds of
     * the island world is handled.
     */
    private fun deleteBlocks() {
        clearInventories()
        calculateIslandValue()
        val world = IslandManager.instance.getWorld()
        deleteBlocksInWorld(world)
    }

    /**
     * Covers every block from pos1 to pos2 on x and z and y from 0 to 255, all on the calling
     * thread. With size 50, that is 51 × 51 × 256 = 665,856 blocks.
     */
    private fun deleteBlocksInWorld(world: World?) {
        for (x in pos1.blockX..pos2.blockX) {
            for (y in 0 until 256) {
                for (z in pos1.blockZ..pos2.blockZ) {
                    world?.getBlockAt(x, y, z)
                        ?.let { (IslandCore.instance.schematic.setBlockFast(it, 0, 0)) }
                }
            }
        }
    }

    /**
     * getNearbyEntities takes half-extents, so the box spans sizeLevel blocks on x and z around
     * center and 255 blocks up and down. Players are never removed.
     */
    private fun killEntities() {
        val world = IslandManager.instance.getWorld()
        val entities =
            world?.getNearbyEntities(this.center, this.sizeLevel / 2.0, 255.0, this.sizeLevel / 2.0)

        entities!!.forEach { if (it.type != EntityType.PLAYER) it.remove() }
    }

    /**
     * If the new owner has no User record, the method returns after the first members message and
     * nothing changes. Otherwise the old owner becomes Operator and the new owner becomes Owner.
     */
    fun setOwner(whoChanges: User, newOwner: IslandMember) {
        sendMessageToMembers("&a${whoChanges.name} changed the ownership of your island to ${newOwner.name()}. ${newOwner.name()} is therefore now the owner of your island!", whoChanges)
        newOwner.asUser()?.sendColoured("&aYou are now the &9&lowner &aof your island! &dCongratulations!") ?: return
        val member = getMember(whoChanges)
        // When whoChanges is the current owner, they are told they are now an operator; any other
        // caller only gets a confirmation.
        if (member?.isOwner() == true) {
            sendMessageToMembers("&7Due to transfer of the ownership, ${whoChanges.name} is now the operator of your island.", whoChanges)
            whoChanges.sendColoured("&7You are now the operator of your island due to the transfer.")
        } else {
            whoChanges.sendColoured( "&aYou have successfully changed the ownership of $name island. ${newOwner.name()} is now the owner of this island.")
        }
        // The owner field still holds the old owner here, which is why it is updated only at the
        // end.
        getMember(owner)!!.changeRole(Role.Operator)
        newOwner.changeRole(Role.Owner)
        // The island is renamed only when its name equals the old owner's name, ignoring case. A
        // custom name is kept.
        if (Bukkit.getOfflinePlayer(owner).name.equals(name, ignoreCase = true)) {
            name = newOwner.name().toString()
        }
        owner = newOwner.uniqueId
    }

    /**
     * Recomputes the corners around center without moving any blocks. With center x 500 and
     * sizeLevel 100, pos1.x becomes 450 and pos2.x becomes 550, while y stays center's y.
     */
    fun setSize(sizeLevel: Int) {
        this.sizeLevel = sizeLevel
        pos1 = center.clone().subtract(sizeLevel / 2.0, 0.0, sizeLevel / 2.0)
        pos2 = center.clone().add(sizeLevel / 2.0, 0.0, sizeLevel / 2.0)
    }

    /**
     * Members and coops fail the visitor check, so they cannot be expelled. Players with the admin
     * permission are also refused.
     */
    fun expelVisitor(user: User, visitor: User) {
        if (!isVisitor(visitor)) {
            user.sendColoured("&cThis player is no longer visiting your island.")
            return
        }
        if (visitor.asPlayer()?.hasPermission("hyperiol.islandcore.admin") == true) {
            user.sendColoured("&cYou can't kick this player from your island.")
            return
        }
        teleportVisitorBack(user, visitor)
        user.sendColoured("&aYou have successfully expelled ${visitor.name} from your island.")
        sendMessageToMembers("&7${user.name} just expelled ${visitor.name} from your island.", user)
    }

    /**
     * Re-checks each player from the snapshot with isVisitor, which rescans every time. Only
     * players actually teleported are counted, and admins are skipped without counting.
     */
    fun expelAllVisitors(user: User) {
        var visitorsCount = 0
        getVisitors().forEach {
            if (it.asOfflinePlayer().isOnline && isVisitor(it)) {
                if (it.asPlayer()?.hasPermission("hyperiol.islandcore.admin") == true) {
                    return@forEach
                }
                // Any open GUI is closed before the player is moved.
                GUIManager.closeGui(it.asPlayer()!!)

                teleportVisitorBack(user, it)

                visitorsCount++
            }
        }
        if (visitorsCount == 0) {
            user.sendColoured("&cThere is no visitors to be kicked out from your island.")
            return
        }
        user.sendColoured("&aYou have successfully kicked out $visitorsCount visitors from your island.")
        sendMessageToMembers("${user.name} have kicked out $visitorsCount visitors from your island.", user)
    }

    /**
     * A visitor with an island goes to that island's home through checkHome; otherwise they go to
     * the spawn of the world named "world".
     */
    private fun teleportVisitorBack(user: User, visitor: User) {
        if (IslandManager.getIsland(visitor) != null) {
            IslandManager.getIsland(visitor)!!.teleportHome(visitor, false, true)
            visitor.sendColoured("&cYou've been expelled from $name island by ${user.name}.")
        } else {
            visitor.asPlayer()!!.teleport(Bukkit.getWorld("world")!!.spawnLocation)
            visitor.asPlayer()!!.sendColoured("&cYou've been expelled from $name island by ${user.name}.")
        }
    }

    /**
     * The checks run in order: already banned, admin permission, member, coop. The target must be
     * online for the permission check. After the ban is stored, every member with a User record is
     * told.
     */
    fun banUser(user: User, target: User) {
        if (isBanned(target)) {
            user.sendColoured("&cThis player is already banned on your island.")
            return
        }

        if (target.asPlayer()!!.hasPermission("hyperiol.islandcore.admin")) {
            user.sendColoured("&cYou can't ban this player on your island.")
            return
        }

        if (this isMember target.uniqueId) {
            user.sendColoured("&cYou can't ban members of your island.")
            return
        }

        if (this isCoop target.uniqueId) {
            user.sendColoured("&cYou can't ban coops of your island. Remove this coop from the coop list and then ban.")
            return
        }
        addBan(target)
        user.sendColoured("&aYou have successfully banned ${target.name} from visiting your island.")
        target.asPlayer()?.sendColoured("&7You've been banned from $name island.")
        members.values.forEach {
            val memberUser = it.asUser() ?: return@forEach
            memberUser.sendColoured("&7${user.name} banned ${target.name} from visiting your island.")
        }
    }

    fun removeBan(user: User) {
        bans.remove(user.uniqueId)
    }

    /**
     * Does nothing for a user who is already banned, so the existing IslandBan entry is kept.
     */
    fun addBan(user: User) {
        if (isBanned(user)) return
        bans[user.uniqueId] = IslandBan(user.uniqueId)
    }

    fun isBanned(user: User): Boolean = bans[user.uniqueId] != null

    /**
     * Includes the owner, who is always in members.
     */
    fun isAnyMemberOnline(): Boolean = members.keys.any { Bukkit.getOfflinePlayer(it).isOnline }

    /**
     * A linear scan over the keys, giving the same result as containsKey. The User, Player and
     * OfflinePlayer overloads all funnel into this one.
     */
    infix fun isMember(uuid: UUID): Boolean {
        return members.keys.any { it == uuid }
    }

    infix fun isMember(user: User): Boolean {
        return this isMember user.uniqueId
    }

    infix fun isMember(player: Player): Boolean {
        val uuid = player.uniqueId

        return this isMember uuid
    }

    infix fun isMember(offlinePlayer: OfflinePlayer): Boolean {
        val uuid = offlinePlayer.uniqueId

        return this isMember uuid
    }

    fun getMember(uuid: UUID): IslandMember? {
        return members[uuid]
    }

    fun getMember(user: User): IslandMember? {
        return members[user.uniqueId]
    }

    fun getMember(player: Player): IslandMember? {
        return members[player.uniqueId]
    }

    fun getMember(offlinePlayer: OfflinePlayer): IslandMember? {
        return members[offlinePlayer.uniqueId]
    }

    /**
     * Suppressed for the same reason as getInvites: the members property's getter already uses
     * this JVM name. The returned list is a copy that includes the owner.
     */
    @Suppress("CONFLICTING_JVM_DECLARATIONS")
    fun getMembers(): List<UUID> {
        val memberIds = mutableListOf<UUID>()
        for (uniqueId in members.keys) {
            memberIds.add(uniqueId)
        }
        return memberIds
    }

    /**
     * Only the exact Role.Operator counts, so the owner is never listed.
     */
    fun getOperators(): List<UUID> {
        val operators = mutableListOf<UUID>()
        members.values.forEach {
            if (it.role == Role.Operator) {
                operators.add(it.uniqueId)
            }
        }
        return operators
    }

    /**
     * Only an existing operator is refused. The other members, but not the promoter, are told.
     */
    fun promoteMember(user: User, member: IslandMember) {
        if (member.isOperator()) {
            user.sendColoured("&cThis player is already an operator.")
            return
        }
        member.changeRole(Role.Operator)
        sendMessageToMembers("&a${user.name} &7just promoted ${member.name()}! Now ${member.name()} is the new operator of your island!", user)
    }


    fun demoteMember(user: User, member: IslandMember) {
        if (!member.isOperator()) {
            user.sendColoured("&cThis player already has a member rank.")
            return
        }
        member.changeRole(Role.Member)
        sendMessageToMembers("&a${user.name} &7just demoted ${member.name()} to member rank.", user)
    }

    /**
     * No limit check here, and an existing entry for the same UUID is overwritten with
     * Role.Member. An online user is teleported home before their islandId and role are set.
     */
    fun addMember(user: User) {
        members += (user.uniqueId to IslandMember(user.uniqueId, Role.Member))
        if (user.asPlayer()?.isOnline == true)
            this.teleportHome(user, false, true)
        user.islandId = this.uniqueId
        user.role = Role.Member
    }

    /**
     * Returns without changing anything when the member has no User record. Only an online user is
     * teleported to spawn and messaged.
     */
    fun removeMember(remover: User, member: IslandMember) {
        val user = member.asUser() ?: return
        members.remove(user.uniqueId)
        user.islandId = 0
        user.role = Role.Visitor
        sendMessageToMembers("&9${user.name} &ahas been removed from the island!", remover)
        if (user.asPlayer()?.isOnline == true) {
            user.asPlayer()?.teleport(IslandCore.instance.skyblockAPI.spawn.location)
            user.sendColoured("&cYou've been removed from $name island by ${remover.name}.")
        }
    }

    /**
     * Removes the record and resets the user, but does not teleport them.
     */
    fun leaveIsland(user: User) {
        members.remove(user.uniqueId)
        user.islandId = 0
        user.role = Role.Visitor
        sendMessageToMembers("&9${user.name} &aleft the island and is no longer a member", user)
    }

    /**
     * Owners always pass. Operators use operatorPermissions, which defaults to true when the flag
     * is absent. Members use memberPermissions; when that lacks the flag, they pass only if
     * operatorPermissions lacks it too. For example, if operatorPermissions has BUILD set to true
     * and memberPermissions has no entry for it, a member is refused.
     */
    fun hasPermission(user: User, permission: PermissionFlag): Boolean {
        if (this isMember user) {
            val member = getMember(user) ?: return false
            if (member.isOwner()) return true
            if (member.isOperator()) return this.permissions.operatorPermissions.getOrDefault(permission, true)
            return this.permissions.memberPermissions[permission] ?: (this.permissions.operatorPermissions[permission] == null)
        }
        // A coop falls back to the visitor value when coopPermissions has no entry for the flag,
        // and anything unset is false.
        if (this isCoop user.uniqueId) {
            return this.permissions.coopPermissions[permission]?:this.permissions.visitorPermissions.getOrDefault(permission, false)
        }
        return this.permissions.visitorPermissions.getOrDefault(permission, false)
    }

    /**
     * Probes 100 blocks from home in each direction, with north as negative z. For home (0, 70,
     * 0), the probes are (0, 70, -100), (100, 70, 0), (0, 70, 100) and (-100, 70, 0). The id list
     * only serves to detect that none were found.
     */
    fun getNearIslands(player: Player) {
        val nearIslandIds = mutableListOf<Int>()
        val islandManager = IslandManager.instance
        val nIsland = islandManager.getIslandViaLocation(Location(home.world, home.x, home.y, home.z - 100))
        if (nIsland != null) {
            player.sendColoured("&7Island north from your: " + nIsland.name)
            nearIslandIds.add(nIsland.uniqueId)
        }
        val eIsland = islandManager.getIslandViaLocation(Location(home.world, home.x + 100, home.y, home.z))
        if (eIsland != null) {
            player.sendColoured("&7Island east from your: " + eIsland.name)
            nearIslandIds.add(eIsland.uniqueId)
        }
        val sIsland = islandManager.getIslandViaLocation(Location(home.world, home.x, home.y, home.z + 100))
        if (sIsland != null) {
            player.sendColoured("&7Island south from your: " + sIsland.name)
            nearIslandIds.add(sIsland.uniqueId)
        }
        val wIsland = islandManager.getIslandViaLocation(Location(home.world, home.x - 100, home.y, home.z))
        if (wIsland != null) {
            player.sendColoured("&7Island west from your: " + wIsland.name)
            nearIslandIds.add(wIsland.uniqueId)
        }
        if (nearIslandIds.isEmpty()) {
            player.sendColoured("&cThere are no islands around you.")
        }
    }

    /**
     * Compares against the owner field, which setOwner updates last.
     */
    fun isOwner(user: User) = user.uniqueId == this.owner

    /**
     * Built on getOperators, so it is false for the owner.
     */
    fun isOperator(user: User): Boolean = getOperators().contains(user.uniqueId)
}
