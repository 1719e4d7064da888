/*
 * Checks that islands are written to the database and the slots file, leave the cache when no
 * member uses them and come back whole after the server is stopped and started. Saves happen off
 * the main thread, so awaitSaved polls the database instead of reading once. Island state is read
 * through private fields and reduced by kept to names, roles, keys and location strings. This lets
 * an island loaded after a restart compare equal to the one held before.
 */
package com.evtatia.islandcore.world

import com.evtatia.islandcore.ServerTest
import com.evtatia.skyblockapi.SkyblockAPI
import com.evtatia.skyblockapi.invitations.Invite
import com.evtatia.skyblockapi.invitations.Type
import com.evtatia.skyblockapi.user.Role
import com.mongodb.client.model.Filters
import org.bukkit.Bukkit
import org.bukkit.Location
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.io.File

class IslandStorageTest : ServerTest() {
    /**
     * Reads the island's stored document by id, or null when none has been saved yet.
     */
    private fun saved(id: Int) = SkyblockAPI.instance.database.islandCollection.find(Filters.eq("_id", id)).first()

    /** Waits for the asynchronous save to show the expected value. */
    private fun awaitSaved(id: Int, key: String, value: Any) {
        // Polls every 20 ms for at most five seconds, failing with the value last found when time
        // runs out.
        val end = System.currentTimeMillis() + 5000
        while (saved(id)?.get(key) != value) {
            assertTrue(System.currentTimeMillis() < end, "$key of island $id is ${saved(id)?.get(key)}, not $value")
            Thread.sleep(20)
        }
    }

    /**
     * Reads a declared field of the object's own class directly, ignoring its visibility.
     */
    private fun Any.field(name: String): Any? = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)

    @Suppress("UNCHECKED_CAST")
    private fun Any.map(name: String) = field(name) as MutableMap<Any?, Any?>

    /**
     * Turns a location into a world name and coordinates, so locations from worlds reloaded after
     * a restart can still be compared.
     */
    private fun Any?.spot() = (this as Location).let { "${it.world?.name} ${it.x} ${it.y} ${it.z}" }

    private fun island(id: Int) = islandManager.call("getIslandViaId", id)!!

    /** What an island keeps, in a form that compares across class loaders and worlds. */
    private fun kept(i: Any) = listOf(i.field("name"), i.field("owner"), i.field("home").spot(), i.field("isOpen"),
        i.map("members").mapValues { it.value!!.field("role") }, i.map("bans").keys, i.map("coops").keys,
        i.map("invites").mapValues { (it.value as Invite).run { "$invitor $type" } },
        i.map("warps").mapValues { it.value!!.field("location").spot() + it.value!!.field("isPrivate") },
        listOf("operator", "member", "coop", "visitor").map { r -> i.field("permissions")!!.map("${r}Permissions").map { "${it.key}=${it.value}" }.sorted() })

    @Test
    fun `cached islands are saved every 200 ticks`() {
        val steve = join("Steve")
        tick(6)
        // The first save already holds the island's name.
        awaitSaved(1, "name", "Steve")
        steve.run("/close")
        // These 190 ticks stay short of the 200-tick period named by the test, so the closed state
        // is not yet stored; the ten more below cross it.
        tick(190)
        assertEquals(true, saved(1)!!["isOpen"])
        tick(10)
        awaitSaved(1, "isOpen", false)
    }

    @Test
    fun `the island slots file moves past a new island's id at once, so a stop without saving never reuses it`() {
        tick(1)
        join("Steve")
        // The next id in the slots file is already 2 after a single island is made, before any
        // save has run.
        assertTrue(File(dir, "plugins/IslandCore/islandlocationmanager.json").readText().contains("\"nextID\": 2"))
    }

    @Test
    fun `an island with no member online leaves the cache five minutes after its last use`() {
        join("Steve")
        join("Alex")
        tick(6)
        val mine = island(1)
        ex.server.quit("Steve")
        // Steve has just left, so his island's last use is recent and nothing leaves the cache
        // yet.
        tick(200)
        assertTrue(fired("IslandCacheRemoveEvent").isEmpty())
        // A last use 300,000 ms ago is five minutes old, which makes Steve's island old enough to
        // be removed.
        mine.call("setLastCache", System.currentTimeMillis() - 300_000)
        // Alex is still online, so his island must stay in the cache even with the oldest last-use
        // time.
        island(2).call("setLastCache", 0L)
        tick(200)
        assertEquals(listOf(mine), fired("IslandCacheRemoveEvent").map { it.prop("island") })
        // Only Alex's island, id 2, remains in the manager's island map.
        assertEquals(setOf(2), islandManager.map("islands").keys)
    }

    @Test
    fun `islands, settings and island slots are kept when the example host is stopped and started again on its work directory`() {
        val (steve, alex, bob, carl) = listOf("Steve", "Alex", "Bob", "Carl").map { join(it) }.also { tick(6) }
        val island = island(1)
        island.call("setName", "Sunny")
        island.call("setHome", Location(Bukkit.getWorld("world_island"), 3.5, 101.0, 4.5))
        island.call("addMember", alex.user)
        island.map("members")[alex.uniqueId]!!.call("changeRole", Role.Operator)
        island.call("addCoop", bob.user)
        island.call("addBan", carl.user)
        // The invite and the warp are put into the island's maps directly, so the restart also has
        // to carry them.
        island.map("invites")[carl.uniqueId] = Invite(steve.uniqueId, carl.uniqueId, 1, Type.MEMBER)
        island.map("warps")["farm"] = pluginClass("islands.islandregistries.Warp").constructors.first { it.parameterCount == 5 }
            .newInstance("farm", steve.uniqueId, true, Location(Bukkit.getWorld("world_island"), 20.5, 100.0, 20.5), 7L)
        val flags = island.field("permissions")!!
        flags.map("visitorPermissions")[pluginEnum("permissions.PermissionFlag", "BREAK_BLOCKS")] = true
        flags.map("memberPermissions")[pluginEnum("permissions.PermissionFlag", "OPEN_DOORS")] = false
        assertEquals(listOf("Your island is now closed."), steve.run("/close"))
        val before = kept(island)
        // The slot positions of the four existing islands, which a new island must not reuse after
        // the restart.
        val slots = (1..4).map { island(it).field("pos1").spot() }
        // Two settings are changed before the stop and read back at the end, so they must survive
        // the restart.
        plugin.prop("configuration")!!.javaClass.getField("clearInventories").set(plugin.prop("configuration"), false)
        plugin.prop("schematics")!!.prop("schematic")!!.call("setY", 103.0)
        ex.stop()
        // Events from before the stop are cleared, so the single cache-add event below comes from
        // the restarted server.
        events.clear()
        startServer()

        val back = join("Steve")
        tick(1)
        val loaded = fired("IslandCacheAddEvent").single().prop("island")!!
        assertEquals(before, kept(loaded))
        // The island loaded for Steve is the same object the player's lookup returns.
        assertTrue(loaded === islandOf(back))
        assertEquals(listOf("Your island is already closed."), back.run("/close"))
        assertEquals(listOf<String>(), ex.server.tabComplete(back, "expel "))
        // Standing at this point on the island world makes island 2 load as well, as the next
        // check shows.
        back.teleport(Location(Bukkit.getWorld("world_island"), 100.5, 100.0, 0.5))
        tick(1)
        assertEquals(listOf(1, 2), fired("IslandCacheAddEvent").map { it.prop("island")!!.field("uniqueId") })

        val fresh = islandOf(join("Dan").also { tick(6) })!!
        // Four islands existed before the stop, so the new one takes id 5.
        assertEquals(5, fresh.field("uniqueId"))
        assertTrue(fresh.field("pos1").spot() !in slots)
        assertEquals(103.0, plugin.prop("schematics")!!.prop("schematic")!!.prop("y"))
        assertEquals(false, plugin.prop("configuration")!!.javaClass.getField("clearInventories").get(plugin.prop("configuration")))
    }
}
