/*
 * Tests how islands are created, deleted and left, whether through commands or through a first
 * join. The tests check the user's islandId and role, the island's bounds, the blocks in
 * "world_island", the fired events and the island collection in Mongo. The numbers show that slots
 * go in a spiral 50 blocks wide, centred at the origin, then x 100, then x 100 z 100, then x 0 z
 * 100. The next id survives a restart of the example server.
 */
package com.evtatia.islandcore.island

import com.evtatia.skyblockapi.SkyblockAPI
import com.evtatia.skyblockapi.user.Role
import example.ExampleServer
import org.bukkit.Material
import org.bukkit.inventory.ItemStack
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import java.util.concurrent.CompletableFuture

/** `/create`, the island of a first join, `/delete` and `/leave`. */
class IslandLifecycleTest : IslandTest() {
    @Test
    fun `create makes the island on the next slot of the spiral and sends the owner home 5 ticks later`() {
        val a = player("Alice", true)
        // The island is deleted first, so /create gets id 2, not the freed id 1.
        a.run("/delete")
        assertEquals(listOf("Creating your precious island..."), a.run("/create"))
        val island = islandOf(a)!!
        assertEquals(2, a.user.islandId)
        assertEquals(Role.Owner, a.user.role)
        // Slot 2 spans x 75 to 125 and z -25 to 25, which centres it on x 100, z 0.
        assertEquals(listOf(at(75.0, 0.0, -25.0), at(125.0, 0.0, 25.0)), listOf(island.prop("pos1"), island.prop("pos2")))
        assertEquals(Material.GRASS_BLOCK, world.getBlockAt(100, 99, 0).type)
        assertSame(island, fired("IslandCreateEvent").last().prop("island"))
        // Straight after /create, Alice is still at spawn, where /delete sent her.
        assertEquals(spawn, a.location)
        tick(5)
        assertEquals(at(100.5, 100.0, 0.5), a.location)
        a.run("/delete")
        a.createIsland()
        assertEquals(3, a.user.islandId)
        assertEquals(at(75.0, 0.0, 75.0), islandOf(a)!!.prop("pos1"))
        ex.stop()
        // The server is restarted on the same directory, and Carol then gets id 4 in the fourth
        // slot. Later helper calls go through the new ex.
        ex = ExampleServer.start(dir)
        val c = player("Carol")
        assertEquals(4, c.user.islandId)
        assertEquals(at(-25.0, 0.0, 75.0), islandOf(c)!!.prop("pos1"))
    }

    @Test
    fun `create is refused to a player with an island and to a player who is no admin`() {
        val a = player("Alice", true)
        val s = player("Steve")
        assertEquals(listOf("You already have an island."), a.run("/create"))
        assertEquals(listOf("You already have an island."), s.run("/create"))
        // Clearing islandId directly leaves Steve islandless, so the next refusal is the admin
        // check.
        s.user.islandId = 0
        assertEquals(listOf("You can't create an island. Please contact one of our admins for help."), s.run("/create"))
        assertEquals(0, s.user.islandId)
        // Two creation events were fired: one for each join.
        assertEquals(2, fired("IslandCreateEvent").size)
    }

    @Test
    fun `a first join gives the player an island, and a later join no other`() {
        // join is used directly, without player()'s six ticks, yet Steve already stands at his
        // home.
        val s = join("Steve")
        assertEquals(1, s.user.islandId)
        assertEquals(Role.Owner, s.user.role)
        assertEquals(home(s), s.location)
        assertEquals(1, fired("IslandCreateEvent").size)
        ex.server.quit("Steve")
        // Rejoining keeps id 1 and fires no second creation event.
        val again = player("Steve")
        assertEquals(1, again.user.islandId)
        assertEquals(1, fired("IslandCreateEvent").size)
    }

    @Test
    fun `delete sends visitors home and members to spawn, clears the blocks and removes the island`() {
        val a = player("Alice", true)
        val b = member(a, "Bob")
        val c = player("Carol")
        c.teleport(home(a))
        // Bob's hand ends up as air, so the deletion also empties the item held by a member.
        b.inventory.setItemInMainHand(ItemStack(Material.DIRT))
        val item = world.dropItemNaturally(home(a), ItemStack(Material.DIRT))
        (islandManager.call("saveIslands") as CompletableFuture<*>).join()
        // The islands are saved first so that the removal from Mongo can be seen at the end.
        assertTrue(inMongo(1))
        assertEquals(listOf("Deleting your island...", "Your island has been deleted successfully!"), a.run("/delete"))
        assertEquals("Your island has been deleted by Alice. You've been teleported to the spawn location.", last(b))
        assertEquals("The island you were in has been deleted. You've been teleported to your island.", last(c))
        // Carol, a visitor with her own island, goes to her own home. The owner and the member go
        // to spawn with no island and the Visitor role.
        assertEquals(home(c), c.location)
        for (p in listOf(a, b)) {
            assertEquals(SkyblockAPI.instance.spawn.location, p.location)
            assertEquals(0, p.user.islandId)
            assertEquals(Role.Visitor, p.user.role)
        }
        assertEquals(Material.AIR, world.getBlockAt(0, 99, 0).type)
        assertEquals(Material.AIR, b.inventory.itemInMainHand.type)
        // The dropped item is no longer among the entities near Carol's home.
        assertTrue(item !in world.getNearbyEntities(home(c), 100.0, 100.0, 100.0))
        assertNull(islandManager.call("getIslandViaId", 1))
        assertFalse(inMongo(1))
        assertEquals(1, fired("IslandRemoveEvent").last().prop("island")!!.prop("uniqueId"))
    }

    @Test
    fun `delete is refused to non-admins, to admins without an island and to members, and a visitor without an island goes to spawn`() {
        val a = player("Alice", true)
        // Holding the admin permission is not enough for Bob: only the owner may delete.
        val b = member(a, "Bob").also { it.addPermission("hyperiol.islandcore.admin") }
        val d = player("Dave", true)
        d.run("/delete")
        // Eve is not an admin, so her refusal comes before any ownership check.
        assertEquals(listOf("You can't delete the island. Please contact one of our admins for help."), player("Eve").run("/delete"))
        assertEquals(listOf("You don't have the island."), d.run("/delete"))
        assertEquals(listOf("You have to be the owner of this island to delete it."), b.run("/delete"))
        assertNotNull(islandOf(a))
        d.teleport(home(a))
        a.run("/delete")
        // Dave has no island, so he is sent to spawn and not to a home.
        assertEquals("The island you were in has been deleted. You don't have an island so you were teleported to the spawn location.", last(d))
        assertEquals(SkyblockAPI.instance.spawn.location, d.location)
    }

    @Test
    fun `leave takes a member off the island and tells the members`() {
        val a = player("Alice", true)
        val b = member(a, "Bob")
        assertEquals(listOf("You left your island successfully. To create your new island use /create, you can join someone as well, ask other person to use /invite member Bob to invite you."), b.run("/leave"))
        // Alice is told twice, so takeLast(2) checks both lines.
        assertEquals(listOf("Bob left the island and is no longer a member", "Bob just left your island and is no longer a member."), a.said().takeLast(2))
        assertEquals(0, b.user.islandId)
        // Only the owner is left among the members' keys.
        assertEquals(setOf(a.uniqueId), (islandOf(a)!!.prop("members") as Map<*, *>).keys)
    }

    @Test
    fun `leave is refused to the owner and to a player without an island`() {
        val a = player("Alice", true)
        // The owner's /leave is refused and her islandId stays 1.
        assertEquals(listOf("You can't leave the island because you are the owner. Give the ownership away first and then leave. If you want to delete this island, use /delete."), a.run("/leave"))
        assertEquals(1, a.user.islandId)
        a.run("/delete")
        assertEquals(listOf("You are not the member of any island."), a.run("/leave"))
    }
}
