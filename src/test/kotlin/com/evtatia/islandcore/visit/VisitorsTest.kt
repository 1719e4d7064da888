/*
 * Checks the visitors screen on a running test server: visitor heads from slot 10, the invite
 * button in slot 2, visitor permissions in slot 6 and expel-all in slot 22. A left click on a head
 * expels that visitor, and a right click bans them. Admins, visitors who have already left, and
 * members missing the visitor permissions are refused. The invite button asks for a name in chat
 * and then sends an invitation whose acceptance goes through the same checks as the visit menu's
 * head.
 */
package com.evtatia.islandcore.visit

import org.bukkit.event.inventory.ClickType
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class VisitorsTest : VisitBase() {
    @Test
    fun `visitors lists the visitors, and a left click expels one`() {
        val alice = join("Alice"); val bob = join("Bob"); tick(6)
        bob.visit(alice)
        // The command answers only by opening the screen, so its chat reply is empty.
        assertEquals(emptyList<String>(), alice.run("/visitors"))
        assertEquals("Visitors on your island", alice.screen)
        assertEquals("Bob", alice.label(10))
        assertEquals("Currently there is 1 visitors on your island.", alice.lore(22).last())
        // A plain click is a left click, which expels Bob and closes the screen.
        alice.click(10)
        assertTrue(bob.on(bob))
        assertEquals("You've been expelled from Alice island by Alice.", bob.last())
        assertEquals("You have successfully expelled Bob from your island.", alice.last())
        assertEquals("Crafting", alice.screen)
    }

    @Test
    fun `a right click bans, the buttons expel all and open the permissions, admins and visitors gone are refused`() {
        val alice = join("Alice"); val bob = join("Bob"); val carl = join("Carl"); val zed = admin("Zed"); tick(6)
        for (p in listOf(bob, carl, zed)) p.visit(alice)
        // Reopens the screen, finds the named head by its label and returns only the lines Alice
        // hears after the click.
        fun click(name: String, type: ClickType = ClickType.LEFT): List<String> {
            alice.run("/visitors"); val n = alice.said().size; alice.click(alice.slotOf(name), type); return alice.said(n)
        }
        // The reply comes first, then the broadcast to members, which the owner also hears.
        assertEquals(listOf("You have successfully banned Carl from visiting your island.", "Alice banned Carl from visiting your island."), click("Carl", ClickType.RIGHT))
        assertEquals(true, islandOf(alice)!!.call("isBanned", carl.user))
        assertEquals("You've been banned from Alice island.", carl.last())
        // Banning the same player again gives only the refusal.
        assertEquals(listOf("This player is already banned on your island."), click("Carl", ClickType.RIGHT))
        // An admin's head refuses both expel and ban.
        assertEquals(listOf("You can't kick this player from your island."), click("Zed"))
        assertEquals(listOf("You can't ban this player on your island."), click("Zed", ClickType.RIGHT))
        // The screen is opened while Bob is still there and he then leaves, so the click below
        // hits a head for a visitor who is gone.
        alice.run("/visitors")
        bob.run("/home")
        alice.click(alice.slotOf("Bob"))
        assertEquals("This player is no longer visiting your island.", alice.last())

        bob.visit(alice)
        // Slot 6 opens the visitor permissions screen.
        alice.run("/visitors"); alice.click(6)
        assertEquals("Visitor Permissions", alice.screen)
        alice.run("/visitors"); alice.click(22)
        assertEquals("You have successfully kicked out 2 visitors from your island.", alice.last())
        // The admin Zed stays on the island after expel-all, as with the command.
        assertTrue(bob.on(bob) && carl.on(carl) && zed.on(alice))
        assertEquals("You've been expelled from Alice island by Alice.", carl.last())
    }

    @Test
    fun `without MODIFY_VISITORS and INVITE_VISITOR a visitor's head is only shown and the buttons are gone`() {
        val alice = join("Alice"); val bob = join("Bob"); tick(6)
        val dan = member(alice, "Dan")
        val flags = islandOf(alice)!!.prop("permissions")!!.prop("memberPermissions") as MutableMap<Any, Boolean>
        // Both flags are turned off for members in place, so the screen Dan opens next already
        // reflects them.
        for (f in listOf("MODIFY_VISITORS", "INVITE_VISITOR")) flags[pluginEnum("permissions.PermissionFlag", f)] = false
        bob.visit(alice)
        dan.run("/visitors")
        // Without the permissions the head carries only this one-line lore.
        assertEquals(listOf("It's a good looking visitor innit"), dan.lore(10))
        // Right and left clicks on the head and clicks on the expel-all, invite and permissions
        // slots must all do nothing: Bob stays, is not banned and the screen stays open.
        dan.click(10, ClickType.RIGHT); dan.click(10); dan.click(22); dan.click(2); dan.click(6)
        assertTrue(bob.on(alice))
        assertEquals(false, islandOf(alice)!!.call("isBanned", bob.user))
        assertEquals("Visitors on your island", dan.screen)
    }

    @Test
    fun `the invite button checks the typed name, then sends a visit invitation the player accepts`() {
        val alice = join("Alice"); val bob = join("Bob"); val carl = join("Carl"); join("Eve"); tick(6)
        ex.server.quit("Eve")
        bob.visit(alice)
        fun invite(name: String): String {
            // Slot 2 asks for a name, typed as a chat message, and the returned value is the last
            // line Alice hears.
            alice.run("/visitors"); alice.click(2); alice.type(name); return alice.last()
        }
        // The checks in order: more than one name, an unknown name, an offline player, a member,
        // and a player already visiting.
        assertEquals("Please use only one nickname.", invite("Bob Carl"))
        assertEquals("Nobody is not registered with us.", invite("Nobody"))
        assertEquals("Eve is currently offline therefore you can't invite this player.", invite("Eve"))
        assertEquals("This player is a member of your island therefore you can't invite.", invite("Alice"))
        assertEquals("This player is already visiting your island.", invite("Bob"))
        // None of the refused names fired an invite event.
        assertEquals(0, fired("IslandInviteSendEvent").size)
        assertEquals("You have successfully invited Carl to visit your island!", invite("Carl"))
        assertEquals("Crafting", alice.screen)
        assertEquals(1, fired("IslandInviteSendEvent").size)
        // The invitation is the second-to-last line Carl hears.
        assertEquals("You've been invited by Alice to visit your island!", carl.said().takeLast(2)[0])

        // Accepting goes through the head's teleportVisitor, with its refusals.
        alice.run("/close")
        // Each accept is checked with "in", because the reply may hold more than one line.
        assertTrue("This island is closed." in carl.run("/accept Alice"))
        // A fresh invitation is sent after reopening, then Carl is banned, so the accept meets the
        // ban check.
        alice.run("/open"); invite("Carl"); alice.run("/islandban Carl")
        assertTrue("You are banned from visiting this island." in carl.run("/accept Alice"))
        alice.run("/islandunban Carl"); invite("Carl")
        assertTrue("You've been teleported to Alice island!" in carl.run("/accept Alice"))
        assertTrue(carl.on(alice))
    }

    @Test
    fun `visitors keeps the heads inside the border`() {
        val alice = join("Alice"); tick(6)
        (1..8).forEach { join("V$it").teleport(alice.location) }
        alice.run("/visitors")
        // Slot 17 holds the title item, so only seven of the eight visitors' heads fit in slots 10
        // to 16.
        assertEquals("visitors of your island." to 7, alice.label(17) to (10..16).count { alice.label(it)!!.startsWith("V") })
    }
}
