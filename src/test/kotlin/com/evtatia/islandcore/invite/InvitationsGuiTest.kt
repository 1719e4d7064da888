/*
 * Drives the /invitations menus by clicking slots and reading screen titles and slot labels. On
 * the first screen, slot 12 opens the requests the island has sent and slot 14 the invitations the
 * player has received; when only one of these applies, a single button sits at slot 13. Lists hold
 * 28 entries, in slots 10 to 43 as the tests read them. Slot 51 goes to the next page and 47 to
 * the previous one. A left click accepts a received invitation, a right click denies it, and a
 * click on a sent request cancels it.
 */
package com.evtatia.islandcore.invite

import com.evtatia.islandcore.ServerTest
import org.bukkit.event.inventory.ClickType
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class InvitationsGuiTest : ServerTest() {
    @Test
    fun `invitations opens the invites screen, whose user invitations accept on a left click`() {
        val alice = join("Alice"); val bob = join("Bob"); tick(6)
        alice.run("/invite visitor Bob")
        // An empty reply means the menu opened instead of a message being sent.
        assertEquals(emptyList<String>(), bob.run("/invitations"))
        assertEquals("Invites", bob.screen)
        bob.click(14)
        assertEquals("User Invitations", bob.screen)
        assertEquals("Invitation from Alice", bob.label(10))
        val before = bob.said().size
        bob.click(10)
        assertEquals("Crafting", bob.screen)
        // Index 1 is the teleport line, after the visit notice, the same order as a typed /accept.
        assertEquals("You've been teleported to Alice island!", bob.said(before)[1])
        assertEquals(islandOf(alice)!!.prop("uniqueId"), islandAt(bob.location)!!.prop("uniqueId"))
        assertTrue(bob.user.islandInvites.isEmpty())
        assertEquals(1, fired("IslandInviteAcceptEvent").size)
    }

    @Test
    fun `a click on an island request cancels it and another click on a user invitation denies it`() {
        val alice = join("Alice"); val bob = join("Bob"); tick(6)
        alice.run("/invite coop Bob")
        alice.run("/invitations"); alice.click(12)
        assertEquals("Island Requests (page 1)", alice.screen)
        assertEquals("Invitation to Bob", alice.label(10))
        alice.click(10)
        // Cancelling the last request closes the menu with a note.
        assertEquals(listOf("You have successfully canceled the invitation sent to Bob.", "There is no more requests sent from your island."), alice.said().takeLast(2))
        assertEquals("Crafting", alice.screen)
        assertTrue(bob.user.islandInvites.isEmpty())
        alice.run("/invite coop Bob")
        // Slot 14 lists received invitations; a right click on slot 10 denies Alice's.
        bob.run("/invitations"); bob.click(14); bob.click(10, ClickType.RIGHT)
        assertEquals("You've denied invitation from Alice's island.", bob.said().last())
        assertEquals("Crafting", bob.screen)
        assertTrue(invitesOf(islandOf(alice)!!).isEmpty())
        assertEquals(1, fired("IslandInviteDeclineEvent").size)
    }

    @Test
    fun `invitations says there is nothing to manage, and shows one button without island or flag`() {
        val alice = join("Alice"); val bob = join("Bob"); tick(6)
        val nothing = listOf("You don't have any invitations to manage.")
        assertEquals(nothing, bob.run("/invitations"))
        val eve = islandless("Eve")
        assertEquals(nothing, eve.run("/invitations"))
        alice.run("/invite visitor Eve"); eve.run("/invitations")
        // Eve has no island, so only the received-invitations button shows, at 13.
        assertEquals(listOf("User Invites", null, null), listOf(eve.label(13), eve.label(12), eve.label(14)))
        // The invitation is cancelled while the menu is open, so the click finds nothing and
        // closes the screen.
        alice.run("/cancel Eve"); eve.click(13)
        assertEquals("You don't have any invitations.", eve.said().last())
        assertEquals("Crafting", eve.screen)
        // A member without CANCEL_INVITATION manages the invitations he got.
        val carol = member(alice, "Carol")
        bob.run("/invite visitor Carol")
        // Carol has a received invitation, so the menu opens with no reply.
        assertEquals(emptyList<String>(), carol.run("/invitations"))
        assertNull(carol.label(12)); carol.click(13)
        assertEquals("User Invitations", carol.screen)
        // With the flag both buttons show; an empty one does nothing.
        bob.run("/invite visitor Alice"); alice.run("/invitations"); alice.click(12)
        assertEquals("Invites", alice.screen)
    }

    @Test
    fun `user invitations and island requests come in pages of 28, and an invitation from a deleted island is dropped`() {
        val alice = admin("Alice"); val bob = join("Bob"); val dave = join("Dave"); tick(6)
        // Alice deletes her island after inviting Bob, but Bob's side still holds the invitation.
        alice.run("/invite visitor Bob"); alice.run("/delete")
        // 28 fake invitations plus Alice's make 29, so page 2 holds one entry, at slot 10.
        repeat(28) { bob.user.islandInvites[100 + it] = fake(100 + it) }
        bob.run("/invitations"); bob.click(14)
        assertEquals(28, (10..43).count { bob.label(it)?.startsWith("Invitation") == true })
        bob.click(51)
        assertEquals(listOf(null, null), listOf(bob.label(11), bob.label(12)))
        bob.click(47)
        // Alice's invitation is found back on page 1, wherever it falls.
        val slot = (10..43).first { bob.label(it) == "Invitation from Alice" }
        bob.click(slot)
        assertEquals("This island no longer exists!", bob.said().last())
        // The invitation from the deleted island is dropped, leaving 29 - 1 = 28.
        assertEquals(28, bob.user.islandInvites.size)
        bob.run("/invite visitor Dave")
        val invites = invitesOf(islandOf(bob)!!)
        // Dave's request plus 28 fakes make 29, so page 2 shows only slot 10.
        repeat(28) { invites[java.util.UUID.randomUUID()] = fake(0) }
        bob.run("/invitations"); bob.click(12); bob.click(51)
        assertEquals("Island Requests (page 2)", bob.screen)
        assertEquals(listOf(true, null), listOf(bob.label(10) != null, bob.label(11)))
        // Back on page 1, slot 10 holds Dave's request; cancelling it leaves 28, so the menu stays
        // open on page 1.
        bob.click(47); bob.click(10)
        assertEquals("Island Requests (page 1)", bob.screen)
        assertEquals("Bob canceled the invitation sent to you from Bob island.", dave.said().last())
        assertEquals(28, invites.size)
    }
}
