/*
 * Exercises the island commands through IslandTest's helpers. Each test makes players, runs a chat
 * command as one of them, and checks the lines the sender gets, the last line another member
 * hears, where players stand, the island's properties read by string name, and which plug-in
 * events fired. Islands live in "world_island" and spawn is in "world", so a teleport to spawn
 * also moves a player into another world. A renamed island field breaks these assertions at run
 * time, not at compile time.
 */
package com.evtatia.islandcore.island

import org.bukkit.Material
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import java.util.concurrent.CompletableFuture

/** `/home`, `/sethome`, `/near`, `/open`, `/close` and `/islandadmin set size`. */
class IslandCommandsTest : IslandTest() {
    @Test
    fun `home teleports the owner from the same x and z of another world`() {
        val a = player("Alice")
        a.teleport(spawn)
        // Counting the events before the command keeps the ones fired while joining out of the
        // check.
        val teleports = fired("IslandTeleportEvent").size
        assertEquals(listOf("Teleporting to your island...", "Teleported to the island!"), a.run("/home"))
        // home(a) reads the island's stored home, so this proves /home went to that field.
        assertEquals(home(a), a.location)
        assertEquals(teleports + 1, fired("IslandTeleportEvent").size)
    }

    @Test
    fun `home is refused on the island, with an unknown warp, with two arguments and without an island`() {
        // Alice has just joined and stands on her island, so a bare /home is refused first, and
        // /delete comes last for the no-island case.
        val a = player("Alice", true)
        assertEquals(listOf("You are already on your island."), a.run("/home"))
        assertEquals(listOf("This warp doesn't exist."), a.run("/home nowhere"))
        // A second argument is a usage error, while one unknown word is an unknown warp.
        assertEquals(listOf("Wrong usage! Please use /is <warp> or blank /is to teleport to your island."), a.run("/home a b"))
        a.run("/delete")
        assertEquals(listOf("You don't have the island."), a.run("/home"))
    }

    @Test
    fun `home on unsafe ground moves to the nearest safe spot, and on a bare island pastes it again`() {
        val a = player("Alice")
        a.teleport(spawn)
        // With the block under the home at x 0.5, z 0.5 gone, Alice lands one block west, at x
        // -0.5.
        world.getBlockAt(0, 99, 0).type = Material.AIR
        a.run("/home")
        assertEquals(at(-0.5, 100.0, 0.5), a.location)
        // Once the whole 7 by 7 square under the home is air, /home pastes the island again: grass
        // is back at (0, 99, 0) and Alice lands on the home itself.
        for (x in -3..3) for (z in -3..3) world.getBlockAt(x, 99, z).type = Material.AIR
        a.teleport(spawn)
        a.run("/home")
        assertEquals(at(0.5, 100.0, 0.5), a.location)
        assertEquals(Material.GRASS_BLOCK, world.getBlockAt(0, 99, 0).type)
    }

    @Test
    fun `sethome moves the home to where the owner stands and tells the members`() {
        val a = player("Alice", true)
        val b = member(a, "Bob")
        // This spot is one block west and one block south of the default home at (0.5, 100, 0.5),
        // still on island ground.
        a.teleport(at(-1.5, 100.0, 1.5))
        assertEquals(listOf("You have successfully changed the home location (XYZ -1.5, 100.0, 1.5)."), a.run("/sethome"))
        assertEquals("The home location of your island has been changed by Alice to XYZ -1.5, 100.0, 1.5.", last(b))
        assertEquals(at(-1.5, 100.0, 1.5), home(a))
        // single() also asserts that exactly one home change event fired.
        assertEquals(at(-1.5, 100.0, 1.5), fired("IslandHomeChangeEvent").single().prop("location"))
        // Going to spawn and back proves /home now uses the changed home.
        a.teleport(spawn)
        a.run("/home")
        assertEquals(at(-1.5, 100.0, 1.5), a.location)
    }

    @Test
    fun `sethome is refused to members without SET_HOME, in the air, on another island and without an island`() {
        val a = player("Alice", true)
        val b = member(a, "Bob")
        // Carol joins only so that another island exists for the refused /sethome below.
        player("Carol")
        assertEquals(listOf("You don't have enough permissions on your island to use this."), b.run("/sethome"))
        // Ten blocks above the home is open air, and it is refused with the same "unsafe" line as
        // another island.
        a.teleport(at(0.5, 110.0, 0.5))
        assertEquals(listOf("This location is unsafe to create a new home location."), a.run("/sethome"))
        a.teleport(at(100.5, 100.0, 100.5))
        assertEquals(listOf("This location is unsafe to create a new home location."), a.run("/sethome"))
        b.run("/leave")
        // /sethome words the no-island refusal differently from /home.
        assertEquals(listOf("You don't have the island. Create one by using /create."), b.run("/sethome"))
        assertEquals(at(0.5, 100.0, 0.5), home(a))
        assertTrue(fired("IslandHomeChangeEvent").isEmpty())
    }

    @Test
    fun `near names the islands on each side, or none`() {
        // With a single island, /near finds no neighbours.
        val a = player("Alice")
        assertEquals(listOf("There are no islands around you."), a.run("/near"))
        val b = player("Bob")
        val c = player("Carol")
        assertEquals(listOf("Island east from your: Bob"), a.run("/near"))
        // Bob is told about Carol to the south before Alice to the west. Alice is not told about
        // Carol, who lies diagonally from her.
        assertEquals(listOf("Island south from your: Carol", "Island west from your: Alice"), b.run("/near"))
        assertEquals(listOf("Island north from your: Bob"), c.run("/near"))
        (islandManager.call("saveIslands") as CompletableFuture<*>).join()
        (islandManager.prop("islands") as MutableMap<*, *>).clear()
        // The answer is unchanged after the islands were saved and the in-memory map cleared.
        assertEquals(listOf("Island east from your: Bob"), a.run("/near"))
        // Setting islandId to 0 makes Bob islandless without deleting his island.
        b.user.islandId = 0
        assertEquals(listOf("You don't have the island. Create one by using /create."), b.run("/near"))
    }

    @Test
    fun `close sends visitors away and open opens again, the members told`() {
        val a = player("Alice", true)
        val b = member(a, "Bob")
        val c = player("Carol")
        val d = player("Dave", true)
        // Dave deletes his own island so that he becomes a visitor with no island.
        d.run("/delete")
        c.teleport(home(a))
        d.teleport(home(a))
        assertEquals(listOf("Your island is now closed."), a.run("/close"))
        assertEquals("Alice just closed your island.", last(b))
        // Carol is sent to her own island, Dave to spawn, and Bob, a member, stays at Alice's
        // home.
        assertEquals(home(c), c.location)
        assertEquals(spawn, d.location)
        assertEquals(home(a), b.location)
        assertEquals(false, islandOf(a)!!.prop("isOpen"))
        assertEquals(listOf("Your island is now opened for visitors."), a.run("/open"))
        assertEquals("Your island is now opened for visitors by Alice.", last(b))
        assertEquals(true, islandOf(a)!!.prop("isOpen"))
    }

    @Test
    fun `open and close are refused when already so, without the flag and without an island`() {
        val a = player("Alice", true)
        val b = member(a, "Bob")
        // Islands start open.
        assertEquals(listOf("Your island is already opened."), a.run("/open"))
        // Writing false into the member flag map takes OPEN_ISLAND and CLOSE_ISLAND away from Bob,
        // as his refusals show. Alice, the owner, still closes the island.
        @Suppress("UNCHECKED_CAST")
        val flags = islandOf(a)!!.prop("permissions")!!.prop("memberPermissions") as MutableMap<Any, Boolean>
        flags[pluginEnum("permissions.PermissionFlag", "OPEN_ISLAND")] = false
        flags[pluginEnum("permissions.PermissionFlag", "CLOSE_ISLAND")] = false
        assertEquals(listOf("You don't have enough permissions to close the island."), b.run("/close"))
        a.run("/close")
        assertEquals(listOf("Your island is already closed."), a.run("/close"))
        assertEquals(listOf("You don't have enough permissions on your island to do that."), b.run("/open"))
        assertEquals(false, islandOf(a)!!.prop("isOpen"))
        b.run("/leave")
        // After /leave, both commands give the same no-island line.
        assertEquals(listOf("You don't have the island"), b.run("/open"))
        assertEquals(listOf("You don't have the island"), b.run("/close"))
    }

    @Test
    fun `islandadmin set size changes the island's bounds and tells the members`() {
        val a = player("Alice", true)
        val b = member(a, "Bob")
        val root = player("Root", true)
        // The default size is 50, so the bounds run from -25 to 25 and x 35 is outside.
        assertNull(islandAt(at(35.0, 100.0, 0.0)))
        assertEquals(listOf("You have successfully changed the size of Alice island!"), root.run("/islandadmin set size Alice 80"))
        for (p in listOf(a, b)) assertEquals("Root changed the size of your island to 80.", last(p))
        val island = islandOf(a)!!
        // A size of 80 puts the corners 40 blocks on each side of the centre, which brings x 35
        // inside.
        assertEquals(listOf(at(-40.0, 100.0, -40.0), at(40.0, 100.0, 40.0), 80), listOf(island.prop("pos1"), island.prop("pos2"), island.prop("sizeLevel")))
        assertSame(island, islandAt(at(35.0, 100.0, 0.0)))
        // Shrunk after a save, the island keeps its new bounds: its stored copy never replaces it.
        (islandManager.call("saveIslands") as CompletableFuture<*>).join()
        // A size of 20 puts the bounds at ±10, so x 35 falls outside again.
        root.run("/islandadmin set size Alice 20")
        // Standing outside the shrunk bounds does not change the island that islandOf gives for
        // Alice.
        a.teleport(at(35.0, 100.0, 0.0))
        assertNull(islandAt(at(35.0, 100.0, 0.0)))
        assertSame(island, islandOf(a))
        assertEquals(20, island.prop("sizeLevel"))
    }

    @Test
    fun `islandadmin refuses non-admins and each wrong usage`() {
        val a = player("Alice")
        val root = player("Root", true)
        assertEquals(listOf("You don't have enough permissions to use this command."), a.run("/islandadmin set size Alice 80"))
        // Each wrong usage gets exactly one line, matched word for word because the texts differ
        // in bracketing. The third argument names the failing command.
        for ((line, said) in listOf(
            "/islandadmin" to "Wrong amount of arguments. Use /islandadmin set size <player (island)> <size (int)>.",
            "/islandadmin set" to "Wrong amount of arguments. Use /islandadmin set size <player (island> <size (int)>.",
            "/islandadmin set level Alice 80" to "Wrong argument. Use /islandadmin set <size> <player (island)> <size (int)>.",
            "/islandadmin set size Alice" to "Wrong amount of arguments! Use /islandadmin set <size> <player(island> <size (int)>.",
            "/islandadmin set size Alice big" to "Wrong size argument! Use /islandadmin set <size> <player (island)> <size (int)>.",
        )) assertEquals(listOf(said), root.run(line), line)
        // An unknown player or an unknown subcommand gives no reply at all.
        assertEquals(emptyList<String>(), root.run("/islandadmin set size Nobody 80"))
        assertEquals(emptyList<String>(), root.run("/islandadmin reset"))
        root.run("/delete")
        assertEquals(listOf("This user doesn't have the island."), root.run("/islandadmin set size Root 80"))
        // Alice's island keeps the default size of 50 through all the refusals.
        assertEquals(50, islandOf(a)!!.prop("sizeLevel"))
    }

    @Test
    fun `sethome is refused in another world`() {
        val a = player("Alice")
        a.teleport(spawn)
        assertEquals(listOf("This location is unsafe to create a new home location."), a.run("/sethome"))
        // The refused /sethome in the other world leaves the home unchanged.
        assertEquals(at(0.5, 100.0, 0.5), home(a))
    }
}
