/*
 * Checks /accept for each invitation type and each refusal, running commands as players and
 * comparing the replies that run returns, line by line and in order. An invitation is stored
 * twice: in the island's invites, keyed by the invited player's UUID, and in the user's
 * islandInvites, keyed by island id. A successful accept must empty both and fire exactly one
 * IslandInviteAcceptEvent. Refusal cases also check which side keeps the invitation. The player
 * may name any member of the inviting island, not only the sender.
 */
package com.evtatia.islandcore.invite

import com.evtatia.islandcore.ServerTest
import com.evtatia.skyblockapi.user.Role
import org.bukkit.Location
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class AcceptInvitationTest : ServerTest() {
    @Test
    fun `accepting a visit invitation teleports the player to the island`() {
        val alice = join("Alice"); val bob = join("Bob"); tick(6)
        alice.run("/invite visitor Bob")
        assertEquals(listOf("You just visited Alice island!", "You've been teleported to Alice island!",
            "You have successfully accepted the invitation from Alice! You're now being teleported to their island!"), bob.run("/accept Alice"))
        assertEquals(listOf("Bob just visited you.", "Bob accepted your invitation and is being teleported to your island!"), alice.said().takeLast(2))
        val island = islandOf(alice)!!
        // Islands are compared by uniqueId: the island at Bob's new location must be Alice's.
        assertEquals(island.prop("uniqueId"), islandAt(bob.location)!!.prop("uniqueId"))
        assertTrue(invitesOf(island).isEmpty() && bob.user.islandInvites.isEmpty())
        assertSame(bob.user, fired("IslandInviteAcceptEvent").single().prop("user"))
    }

    @Test
    fun `accepting a member invitation makes a player without island a member`() {
        val alice = join("Alice"); tick(6)
        // A member invitation needs a player with no island of their own.
        val carol = islandless("Carol")
        alice.run("/invite member Carol")
        assertEquals(listOf("Carol accepted the invitation sent by Alice and now is a member of your island!",
            "You have successfully accepted the invitation from Alice! You are now the member of Alice island!"), carol.run("/accept Alice"))
        assertEquals("Carol accepted your invitation and is now a member of your island!", alice.said().last())
        val island = islandOf(alice)!!
        // Carol's islandId now points to Alice's island, with the Member role.
        assertEquals(island.prop("uniqueId"), carol.user.islandId)
        assertEquals(Role.Member, carol.user.role)
        assertTrue(island.call("isMember", carol.user) as Boolean)
        assertEquals(island.prop("uniqueId"), islandAt(carol.location)!!.prop("uniqueId"))
        assertTrue(invitesOf(island).isEmpty() && carol.user.islandInvites.isEmpty())
        assertSame(carol.user, fired("IslandInviteAcceptEvent").single().prop("user"))
    }

    @Test
    fun `accepting a coop invitation adds the player as coop, keeping his own island`() {
        val alice = join("Alice"); val bob = join("Bob"); tick(6)
        // Bob's own island id is saved so the test can check that becoming a coop does not change
        // it.
        val own = bob.user.islandId
        alice.run("/invite coop Bob")
        assertEquals(listOf("You have successfully accepted the invitation from Alice! You are now the coop of Alice island!"), bob.run("/accept Alice"))
        assertEquals("Bob accepted your invitation and is now the coop of your island!", alice.said().last())
        val island = islandOf(alice)!!
        assertTrue(island.call("isCoop", bob.user) as Boolean)
        assertEquals(own, bob.user.islandId)
        assertTrue(invitesOf(island).isEmpty() && bob.user.islandInvites.isEmpty())
        assertSame(bob.user, fired("IslandInviteAcceptEvent").single().prop("user"))
    }

    @Test
    fun `a visit invitation accepted on the island, named by another member, is used up without a teleport`() {
        val alice = join("Alice"); val bob = join("Bob"); tick(6)
        // Bob later names Carol, a member, rather than Alice, who sent the invitation.
        val carol = member(alice, "Carol")
        alice.run("/invite visitor Bob")
        val island = islandOf(alice)!!
        // Standing at the island's home before accepting means no teleport takes place.
        bob.teleport(island.prop("home") as Location)
        assertEquals(listOf("You have accepted the invitation but wasn't teleported as you are already on this island."), bob.run("/accept Carol"))
        assertEquals("Bob accepted your invitation. No action was taken as this player is already visiting your island.", alice.said().last())
        // The sender and the other member get different wordings.
        assertEquals("Bob accepted the invitation sent by Alice. No action was taken as this player is already visiting your island.", carol.said().last())
        assertTrue(invitesOf(island).isEmpty() && bob.user.islandInvites.isEmpty())
        // last() takes the newest of the recorded accept events.
        assertSame(bob.user, fired("IslandInviteAcceptEvent").last().prop("user"))
    }

    @Test
    fun `accept refuses arguments, names, missing invitations, an island owner, an island at the cap of the invitation's type and one with no member online`() {
        val alice = join("Alice"); val bob = join("Bob"); val dave = join("Dave"); val eve = join("Eve"); tick(6)
        assertEquals(listOf("Wrong amount of arguments! Use /accept <username>.",
            "P.S. You can use the name of any member from the island to which you've been invited."), bob.run("/accept"))
        assertEquals(listOf("This player is not registered with us!"), bob.run("/accept Nobody"))
        assertEquals(listOf("You can't use your nickname..."), bob.run("/accept Bob"))
        assertEquals(listOf("You don't have any invitations from this user."), bob.run("/accept Alice"))
        alice.run("/invite member Bob")
        // Bob already owns an island, so a member invitation is refused, but the invitation is not
        // removed.
        assertEquals(listOf("You are already a member of another island!", "Leave your current island in order to accept this invitation."), bob.run("/accept Alice"))
        // Removing only the island's entry leaves Bob's side holding it, which gives the "not
        // invited" reply below.
        assertTrue(invitesOf(islandOf(alice)!!).remove(bob.uniqueId) != null, "the refused invitation is kept")
        assertEquals(listOf("You are not invited to this island."), bob.run("/accept Alice"))
        // Each invitation meets its own type's limit: full coops refuse (and drop) a coop invitation, not a member one.
        val fred = islandless("Fred")
        // The coop cap drops to 0 after both invitations were sent, so the check happens at accept
        // time.
        dave.run("/invite coop Bob"); dave.run("/invite member Fred"); islandOf(dave)!!.call("setMaxCoops", 0)
        assertEquals(listOf("This island has reached a maximum number of coops!"), bob.run("/accept Dave"))
        // The refused coop invitation is dropped from Dave's island, while Fred's member
        // invitation stays.
        assertEquals(setOf(fred.uniqueId), invitesOf(islandOf(dave)!!).keys)
        fred.run("/accept Dave")
        // The coop cap does not block Fred, who joins as a member.
        assertSame(islandOf(dave), islandOf(fred))
        // Eve quits, leaving her island with no member online.
        eve.run("/invite visitor Bob"); ex.server.quit("Eve")
        assertEquals(listOf("There is no members online on this island therefore you can't accept this invitation.",
            "Please try again once one of the island members logs in"), bob.run("/accept Eve"))
        // Bob's side keeps Alice's invitation (only the island side was removed) and Eve's
        // (refused with no member online); Dave's is gone after the cap refusal.
        assertEquals(setOf(alice.user.islandId, eve.user.islandId), bob.user.islandInvites.keys)
    }
}
