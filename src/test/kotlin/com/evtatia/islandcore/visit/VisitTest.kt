/*
 * Checks the visit menu on a running test server: the status item in slot 0, the island head in
 * slot 13, which teleports, and the warp item in slot 14, which teleports to a single warp or
 * opens a warp list. The look of each item depends on who opens the menu (owner, coop, admin,
 * banned player or stranger) and on whether the island is open. Warps are set with VisitBase's
 * setWarp, which places a stone block under the warp and stands the owner on it. The safety check
 * is tested by removing that block.
 */
package com.evtatia.islandcore.visit

import org.bukkit.Bukkit
import org.bukkit.Material
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class VisitTest : VisitBase() {
    @Test
    fun `visit opens the island's menu, whose head teleports the visitor there and tells the members`() {
        val alice = join("Alice"); val bob = join("Bob"); tick(6)
        // The visit command answers only by opening the menu, so its chat reply is empty.
        assertEquals(emptyList<String>(), bob.run("/visit Alice"))
        assertEquals("Visit Alice", bob.screen)
        assertEquals("This island is currently opened!", bob.label(0))
        assertEquals("Alice Island", bob.label(13))
        assertEquals("Click to visit this island", bob.lore(13).last())
        bob.click(13)
        assertTrue(bob.on(alice))
        // Only the last two lines are checked, because the visitor may have heard other lines
        // earlier.
        assertEquals(listOf("You just visited Alice island!", "You've been teleported to Alice island!"), bob.said().takeLast(2))
        assertEquals("Bob just visited you.", alice.last())
        // After the teleport the menu is closed, leaving the default inventory view.
        assertEquals("Crafting", bob.screen)
    }

    @Test
    fun `visit refuses bad names, and the menu's look and head follow own, coop, admin, banned and closed`() {
        val alice = join("Alice"); val bob = join("Bob"); val carl = join("Carl"); val zed = admin("Zed"); tick(6)
        islandless("Fay")
        assertEquals(listOf("Wrong amount of arguments! Use /visit <nickname>."), bob.run("/visit"))
        assertEquals(listOf("This player is not registered with us."), bob.run("/visit Nobody"))
        assertEquals(listOf("This player doesn't have the island."), bob.run("/visit Fay"))
        alice.invite("coop", carl)
        // Slot 0's text is read for the owner, a coop and an admin, each opening the same island's
        // menu.
        val fills = listOf(alice, carl, zed).map { it.run("/visit Alice"); it.label(0) }
        assertEquals(listOf("This is your island!", "You are the coop of this island!", "You can visit this island as the admin!"), fills)
        // Zed is moved onto the island first, so clicking the head is refused as a repeated visit.
        zed.teleport(alice.location)
        zed.run("/visit Alice"); zed.click(13)
        assertEquals("You are already visiting this island.", zed.last())

        alice.run("/islandban Bob")
        bob.run("/visit Alice")
        assertEquals("You are banned from visiting this island.", bob.label(0))
        assertEquals("You can't visit this island.", bob.lore(13).last())
        // The number of lines heard so far is kept so that the final check sees only what Bob
        // hears after this point.
        val heard = bob.said().size
        // This click on the banned head, and the two clicks on the closed head below, must neither
        // move anyone nor add a line to Bob's chat.
        bob.click(13)
        alice.run("/islandunban Bob"); alice.run("/close")
        bob.run("/visit Alice")
        assertEquals("This island is currently closed!", bob.label(0))
        assertEquals("This island is closed.", bob.lore(13).last())
        bob.click(13)
        carl.run("/visit Alice")
        assertEquals("This island is currently closed!", carl.label(0))
        // Being a coop does not get Carl past a closed island.
        carl.click(13)
        assertFalse(bob.on(alice) || carl.on(alice))
        // The only new line Bob hears after the count is the unban notice, so none of the refused
        // clicks sent him a message.
        assertEquals(listOf("You've been unbanned on Alice island by Alice."), bob.said(heard))
    }

    @Test
    fun `the menu's item teleports to a single public warp, and several open a list whose click teleports`() {
        val alice = join("Alice"); val bob = join("Bob"); tick(6)
        // Coordinates 20, -15 give the warp a block centre at 20.5, -14.5, the position checked
        // after the click.
        assertEquals("You've created one warp successfully!", alice.setWarp("one", 20, -15))
        bob.run("/visit Alice")
        assertEquals("one Warp", bob.label(14))
        bob.click(14)
        assertEquals("You've been teleported to Alice island (one warp).", bob.last())
        assertEquals(listOf(20.5, -14.5), listOf(bob.location.x, bob.location.z))
        // The teleport event recorded by the test server carries the warp that was used.
        assertEquals("one", fired("IslandTeleportEvent").last().prop("warp")!!.prop("name"))
        // Teleporting through a warp leaves the visit menu open, unlike the head.
        assertEquals("Visit Alice", bob.screen)

        alice.setWarp("two", -20, 15)
        bob.run("/visit Alice")
        // With two public warps slot 14 shows their count and a click opens the list instead of
        // teleporting.
        assertEquals("2 public warps available.", bob.lore(14)[1])
        bob.click(14)
        assertEquals("Warps of Alice island.", bob.screen)
        assertEquals(listOf("one", "two"), listOf(bob.label(10), bob.label(11)))
        bob.click(11)
        assertEquals("You've been teleported to Alice island (two warp).", bob.last())
        assertEquals(listOf(-19.5, 15.5), listOf(bob.location.x, bob.location.z))

        alice.run("/close")
        bob.run("/visit Alice")
        assertEquals("You can't see warps of this island.", bob.lore(14).last())
        bob.click(14)
        assertEquals("Visit Alice", bob.screen)
    }

    @Test
    fun `members get every warp and their home from the menu, visitors only public warps and no unsafe one`() {
        val alice = join("Alice"); val bob = join("Bob"); tick(6)
        alice.setWarp("den", 20, -15, "private")
        // setWarp stands Alice on the warp block, so her location right after it is the warp's
        // position.
        val den = alice.location
        bob.visit(alice)
        assertTrue(bob.on(alice))
        // Alice leaves the island so that each teleport below visibly moves her.
        alice.teleport(Bukkit.getWorld("world")!!.spawnLocation)
        alice.run("/visit Alice")
        // Members also see private warps, so the single warp shown to Alice is the private one and
        // is named on the item.
        assertEquals("Teleport to den", alice.label(14))
        alice.click(14)
        assertEquals(den, alice.location)
        // Slot 12 sends a member to the island's home.
        alice.click(12)
        assertEquals(islandOf(alice)!!.prop("home"), alice.location)
        assertEquals("Teleported to the island!", alice.last())

        alice.setWarp("top", -20, 15)
        // Removing the block under the new warp makes it unsafe.
        alice.location.world!!.getBlockAt(-20, 99, 15).type = Material.AIR
        // For Bob only the public warp "top" is visible, so slot 14 teleports straight to it and
        // the safety check refuses.
        bob.run("/visit Alice"); bob.click(14)
        assertEquals("This warp is not safe to teleport to, try another one.", bob.last())
        alice.run("/visit Alice"); alice.click(14)
        assertEquals(setOf("den", "top"), setOf(alice.label(10), alice.label(11)))
        alice.run("/close")
        alice.run("/visit Alice"); alice.click(14); alice.click(alice.slotOf("den"))
        assertEquals(-19.5, alice.location.x)
        // Both warps remain in the island's map, so neither the failed safety check nor the clicks
        // removed one.
        assertEquals(setOf("den", "top"), (islandOf(alice)!!.prop("warps") as Map<*, *>).keys)
    }

    @Test
    fun `visit completes the online players whose island is open and not the sender's`() {
        val alice = join("Alice"); join("Bob"); val carl = join("Carl"); tick(6)
        islandless("Fay")
        alice.run("/close")
        // Completion leaves out the sender Carl, Alice (whose island is closed) and Fay (who has
        // no island).
        assertEquals(listOf("Bob"), ex.server.tabComplete(carl, "/visit "))
    }

    @Test
    fun `the warp list keeps eight warps inside the border`() {
        val alice = join("Alice"); val bob = join("Bob"); tick(6)
        // Warps are built with the five-parameter constructor and put into the island's map
        // directly, so eight exist without running setWarp eight times.
        val warp = pluginClass("islands.islandregistries.Warp").constructors.first { it.parameterCount == 5 }
        val warps = islandOf(alice)!!.prop("warps") as MutableMap<Any, Any>
        (1..8).forEach { warps["w$it"] = warp.newInstance("w$it", alice.uniqueId, false, alice.location, 0L) }
        bob.run("/visit Alice"); bob.click(14)
        // Slot 17 holds the list's title; all eight warps still appear among the first 36 slots.
        assertEquals("List of warps available for you" to 8, bob.label(17) to (0 until 36).count { bob.label(it)?.startsWith("w") == true })
    }
}
