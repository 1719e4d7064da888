/*
 * Checks /invite and its tab completion. A sent invitation must be the same Invite object on the
 * island side and the user side, and it fires IslandInviteSendEvent. The refusals cover the order
 * of checks and the island caps, which are changed through reflective calls. Invitation limits are
 * reached by filling the maps with 100 fake entries. Tab completion is compared for /invite,
 * /accept and /cancel.
 */
package com.evtatia.islandcore.invite

import com.evtatia.islandcore.ServerTest
import com.evtatia.skyblockapi.invitations.Invite
import com.evtatia.skyblockapi.invitations.Type
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test

class InviteCommandTest : ServerTest() {
    @Test
    fun `invite stores the invitation on both sides and tells the inviter, the invited and the members`() {
        val alice = join("Alice"); tick(6)
        val carol = member(alice, "Carol"); val bob = join("Bob")
        assertEquals(listOf("You have successfully invited Bob to visit your island!"), alice.run("/invite visitor Bob"))
        assertEquals(listOf("You've been invited by Alice to visit your island!",
            "Type /accept Alice to accept this invitation or /deny Alice to deny it."), bob.said())
        assertEquals("Alice invited Bob to visit your island!", carol.said().last())
        val island = islandOf(alice)!!
        val invite = invitesOf(island)[bob.uniqueId]!!
        assertSame(invite, bob.user.islandInvites[island.prop("uniqueId")])
        // The "visitor" argument is stored as Type.VISIT.
        assertEquals(listOf(alice.uniqueId, bob.uniqueId, Type.VISIT), listOf(invite.invitor, invite.invited, invite.type))
        assertSame(invite, fired("IslandInviteSendEvent").last().prop("invite"))
    }

    @Test
    fun `invite refuses without island, arguments, type or flag, and unknown, offline, member and coop players`() {
        // Dave joined once, so he is known, but he has quit and is offline.
        val alice = join("Alice"); val bob = join("Bob"); join("Dave"); tick(6); ex.server.quit("Dave")
        val carol = member(alice, "Carol")
        // Each line below fails at a different check: no island, argument count, first argument,
        // unknown name, offline, already a member.
        assertEquals(listOf("You can't use this command because you don't have the island."), islandless("Eve").run("/invite visitor Bob"))
        val use = "Use /invite <coop/member/visitor> <username>."
        assertEquals(listOf("Wrong amount of arguments! $use"), alice.run("/invite visitor"))
        assertEquals(listOf("Wrong first argument! $use"), alice.run("/invite friend Bob"))
        assertEquals(listOf("This player is not registered with us!"), alice.run("/invite coop Nobody"))
        assertEquals(listOf("This user is currently offline and can't take any new invitations."), alice.run("/invite visitor Dave"))
        assertEquals(listOf("This user is a member of your island."), alice.run("/invite visitor Carol"))
        // Members lack INVITE_MEMBER by default; the two other flags are taken away from them.
        @Suppress("UNCHECKED_CAST")
        val memberFlags = islandOf(alice)!!.prop("permissions")!!.prop("memberPermissions") as MutableMap<Any, Boolean>
        memberFlags[flag("INVITE_COOP")] = false; memberFlags[flag("INVITE_VISITOR")] = false
        for (type in listOf("member", "coop", "visitor"))
            // Carol is refused for every type with the same wording, the type plus "s".
            assertEquals(listOf("You don't have enough permissions to invite ${type}s to your island."), carol.run("/invite $type Bob"))
        alice.run("/invite coop Bob"); bob.run("/accept Alice")
        // A coop gets two lines, with the second depending on the type asked for.
        assertEquals(listOf("This user is a coop of your island.", "You can only invite normal players to visit your island."), alice.run("/invite visitor Bob"))
        assertEquals(listOf("This user is a coop of your island.", "Remove Bob's coop rank and then add it to the island as a member."), alice.run("/invite member Bob"))
    }

    @Test
    fun `invite refuses a second invitation, a visitor already there, and islands or users at their caps`() {
        val alice = join("Alice"); val bob = join("Bob"); val dave = join("Dave"); tick(6)
        alice.run("/invite visitor Dave"); dave.run("/accept Alice")
        assertEquals(listOf("This player is already visiting your island."), alice.run("/invite visitor Dave"))
        alice.run("/invite coop Bob")
        assertEquals(listOf("This player is already invited to your island."), alice.run("/invite visitor Bob"))
        alice.run("/cancel Bob")
        val island = islandOf(alice)!!
        // All three caps are lowered at once, so each type is refused on its own cap.
        island.call("setMaxCoops", 0); island.call("setMaxMembers", 1); island.call("setMaxVisitors", 1)
        for (type in listOf("coop", "member", "visitor"))
            assertEquals(listOf("Your island has reached the maximum number of ${type}s."), alice.run("/invite $type Bob"))
        // Raising the visitor cap means the next refusal comes from the count of invitations
        // instead.
        island.call("setMaxVisitors", 2)
        val invites = invitesOf(island)
        // 100 fake invitations reach the island's limit.
        repeat(100) { invites[java.util.UUID.randomUUID()] = fake(1) }
        assertEquals(listOf("Your island has reached maximum number of invitations!"), alice.run("/invite visitor Bob"))
        invites.clear()
        // With the island's map empty again, 100 fake entries on Bob's side reach his own limit.
        repeat(100) { bob.user.islandInvites[100 + it] = fake(100 + it) }
        assertEquals(listOf("This user has reached maximum number of invitations!"), alice.run("/invite visitor Bob"))
        // No refusal stored an invitation.
        assertEquals(emptyMap<Any, Invite>(), invites)
    }

    @Test
    fun `invite completes the types then the other players, accept the other players, cancel the invited`() {
        val alice = join("Alice"); val bob = join("Bob"); join("Carl"); tick(6)
        alice.run("/invite visitor Bob")
        // Types are offered in the order member, coop, visitor.
        assertEquals(listOf("member", "coop", "visitor"), ex.server.tabComplete(alice, "/invite "))
        // Names are sorted before comparing; Alice is left out as the one typing.
        assertEquals(listOf("Bob", "Carl"), ex.server.tabComplete(alice, "/invite coop ").sorted())
        // /accept offers the other online players, leaving out Bob.
        assertEquals(listOf("Alice", "Carl"), ex.server.tabComplete(bob, "/accept ").sorted())
        assertEquals(emptyList<String>(), ex.server.tabComplete(bob, "/accept Alice "))
        // /cancel offers only the invited player.
        assertEquals(listOf("Bob"), ex.server.tabComplete(alice, "/cancel "))
    }
}
