/*
 * Checks /deny and /cancel. Each must remove the invitation from both the island and the invited
 * user and tell everyone involved, and the cancel refusals must leave the invitation in place.
 */
package com.evtatia.islandcore.invite

import com.evtatia.islandcore.ServerTest
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class DenyCancelTest : ServerTest() {
    @Test
    fun `deny removes the invitation and tells the invited, the inviter and the members`() {
        val alice = join("Alice"); tick(6)
        val carol = member(alice, "Carol"); val bob = join("Bob")
        alice.run("/invite coop Bob")
        // Bob's reply is returned by run; Alice and her member Carol each get a different line.
        assertEquals(listOf("You've denied invitation from Alice's island."), bob.run("/deny Alice"))
        assertEquals("Bob denied your invitation.", alice.said().last())
        assertEquals("Bob denied the invitation sent by Alice.", carol.said().last())
        assertTrue(invitesOf(islandOf(alice)!!).isEmpty() && bob.user.islandInvites.isEmpty())
        // Denying fires exactly one IslandInviteDeclineEvent, carrying Bob's user.
        assertSame(bob.user, fired("IslandInviteDeclineEvent").single().prop("user"))
    }

    @Test
    fun `cancel removes the invitation and tells the sender and the invited`() {
        val alice = join("Alice"); val bob = join("Bob"); tick(6)
        alice.run("/invite member Bob")
        assertEquals(listOf("You have successfully canceled the invitation sent to Bob."), alice.run("/cancel Bob"))
        assertEquals("Alice canceled the invitation sent to you from Alice island.", bob.said().last())
        assertTrue(invitesOf(islandOf(alice)!!).isEmpty() && bob.user.islandInvites.isEmpty())
    }

    @Test
    fun `cancel refuses without island or flag, arguments, unknown or own names, and players not invited`() {
        val alice = join("Alice"); join("Bob"); tick(6)
        alice.run("/invite visitor Bob")
        // Each line below fails at a different check, in order: no island, no flag, no argument,
        // unknown name, own name, not invited.
        assertEquals(listOf("You don't have the island therefore you can't use this command."), islandless("Eve").run("/cancel Bob"))
        // Carol, as a member, lacks the flag needed to cancel.
        assertEquals(listOf("You don't have enough permissions on your island to use this command."), member(alice, "Carol").run("/cancel Bob"))
        assertEquals(listOf("Wrong amount of arguments! Use /cancel <username>."), alice.run("/cancel"))
        assertEquals(listOf("This player is not registered with us!"), alice.run("/cancel Nobody"))
        assertEquals(listOf("You can't use your nickname..."), alice.run("/cancel Alice"))
        assertEquals(listOf("This player is not invited to your island!"), alice.run("/cancel Eve"))
        // None of the refused cancels removed the invitation to Bob.
        assertEquals(1, invitesOf(islandOf(alice)!!).size)
    }
}
