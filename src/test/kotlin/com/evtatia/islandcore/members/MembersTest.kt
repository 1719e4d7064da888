/*
 * Tests the members screen and the per-member editor: viewing heads, kicking, promoting, demoting
 * and handing over ownership, with the right checks in each case. Heads fill row 10 onward in join
 * order. Clicking a head opens "Modify <name>", where slot 13 kicks, slot 15 toggles Operator and
 * slot 11 hands over the island. Each action is checked by the roles, the island's owner and name,
 * and the lines sent to every member.
 */
package com.evtatia.islandcore.members

import com.evtatia.skyblockapi.SkyblockAPI
import com.evtatia.skyblockapi.user.Role
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.text.SimpleDateFormat
import java.util.Date

class MembersTest : Teams() {
    @Test
    fun `members screen shows the heads and the owner kicks a member from its editor`() {
        val steve = join("Steve")
        val bob = member(steve, "Bob")
        val carl = member(steve, "Carl")
        val island = islandOf(steve)!!
        assertEquals("Members of your island", steve.open("/members"))
        val today = SimpleDateFormat("yyyy/MM/dd").format(Date())
        assertEquals("Steve", steve.name(10))
        // The seconds are replaced by the regex, since the time that has passed varies between
        // runs.
        assertEquals(listOf("Joined: $today", "Role: Owner", "Member for: 0 seconds", "You can't modify the owner of this island"),
            steve.lore(10).map { it.replace(Regex("\\d+ seconds"), "0 seconds") })
        assertEquals(listOf("Bob", "Role: Member", "Click to modify this member"), listOf(steve.name(11), steve.lore(11)[1], steve.lore(11)[3]))
        assertEquals("Modify Bob", steve.open("/members", 11))
        // Carl's line count is taken here so that said(heard) returns only the lines that follow
        // the kick.
        val heard = carl.said().size
        steve.click(13)
        assertEquals("You have successfully removed Bob from your island.", steve.said().last())
        assertEquals("You've been removed from Steve island by Steve.", bob.said().last())
        assertEquals(listOf("Bob has been removed from the island!", "Steve removed member named Bob from your island."), carl.said(heard))
        // The editor closes after the kick.
        assertEquals("Crafting", steve.screen)
        assertEquals(false to true, island.call("isMember", bob.uniqueId) to island.call("isMember", carl.uniqueId))
        assertEquals(0 to Role.Visitor, bob.user.islandId to bob.user.role)
        assertEquals(SkyblockAPI.instance.spawn.location, bob.location)
    }

    @Test
    fun `the owner promotes, demotes and hands the ownership over, and it can come back`() {
        val steve = join("Steve")
        val bob = member(steve, "Bob")
        val carl = member(steve, "Carl")
        val island = islandOf(steve)!!
        steve.open("/members", 11)
        // Slot 15's label follows Bob's role: Promote while he is a Member, Demote once he is an
        // Operator.
        assertEquals("Promote Bob", steve.name(15))
        steve.click(15)
        assertEquals(Role.Operator, bob.user.role)
        assertEquals("Steve just promoted Bob! Now Bob is the new operator of your island!", carl.said().last())
        assertEquals("Demote Bob", steve.name(15))
        steve.click(15)
        assertEquals(Role.Member, bob.user.role)
        assertEquals("Steve just demoted Bob to member rank.", carl.said().last())
        // Handing over makes Steve an Operator and Bob the Owner, and the island's name becomes
        // "Bob".
        steve.click(11)
        assertEquals(Role.Operator to Role.Owner, steve.user.role to bob.user.role)
        assertEquals("Bob", island.prop("name"))
        assertEquals("You are now the operator of your island due to the transfer.", steve.said().last())
        assertTrue("You are now the owner of your island! Congratulations!" in bob.said())
        assertEquals(listOf("Steve changed the ownership of your island to Bob. Bob is therefore now the owner of your island!",
            "Due to transfer of the ownership, Steve is now the operator of your island."), carl.said().takeLast(2))
        assertEquals("Crafting", steve.screen)
        // Bob clicks Steve's head at slot 10 and then slot 11 to hand the island back.
        bob.open("/members", 10, 11)
        assertEquals(Role.Owner to Role.Operator, steve.user.role to bob.user.role)
        assertEquals(steve.uniqueId, island.prop("owner"))
    }

    @Test
    fun `staff who are no member of the island hand its ownership over`() {
        val steve = join("Steve")
        val bob = member(steve, "Bob")
        val island = islandOf(steve)!!
        val dave = admin("Dave")
        // Dave, who is not a member, is passed as the acting user. Steve is demoted to Operator
        // just as in a handover by the owner.
        island.call("setOwner", dave.user, island.call("getMember", bob.uniqueId))
        assertEquals(bob.uniqueId, island.prop("owner"))
        assertEquals(Role.Operator to Role.Owner, steve.user.role to bob.user.role)
        // Dave's message still names the island after its old owner.
        assertEquals("You have successfully changed the ownership of Steve island. Bob is now the owner of this island.", dave.said().last())
    }

    @Test
    fun `only holders of MODIFY_MEMBERS edit members and only the owner promotes or hands over`() {
        val steve = join("Steve")
        val bob = member(steve, "Bob")
        val carl = member(steve, "Carl")
        assertEquals("Members of your island", carl.open("/members", 11))
        // As a plain member, Carl's click leaves him on the list, and the head shows three lore
        // lines with no modify hint.
        assertEquals(3, carl.lore(11).size)
        assertEquals(listOf("Members of your island.", "Members of your island.", "Members of your island."), listOf(20, 22, 24).map { carl.name(it) })
        // Steve promotes Bob to Operator.
        steve.open("/members", 11, 15)
        bob.run("/members")
        assertEquals(listOf("Add member", "Member permissions", "Members of your island."), listOf(20, 22, 24).map { bob.name(it) })
        assertEquals("Modify Carl", bob.open("/members", 12))
        // An operator's editor leaves the promote slot and the handover slot empty.
        assertEquals("" to "", bob.name(11) to bob.name(15))
        assertEquals("Member Permissions" to "Operator Permissions", steve.open("/members", 22) to steve.open("/members", 24))
        // Steve is on the Operator Permissions screen, so this toggles Modify Members for
        // operators. Bob's kick, from an editor he opened before the change, is then refused.
        steve.click(steve.slotOf("Modify Members"))
        bob.click(13)
        assertEquals("You don't have enough permissions to kick members from your island.", bob.said().last())
        assertEquals(Role.Member, carl.user.role)
    }

    @Test
    fun `a lone owner sees an empty members screen, and without an island the screens are refused`() {
        val dave = admin("Dave")
        // Dave's island has no other members, so the empty notice fills slot 13 and also slot 0.
        assertEquals("There are no members on your island" to "There are no members on your island", dave.open("/members").let { dave.name(13) to dave.name(0) })
        dave.run("/delete")
        assertEquals(listOf("You don't have the island.", "You don't have the island.", "You don't have the island. Create one by using /create."),
            listOf("/members", "/coops", "/permissions").flatMap { dave.run(it) })
    }

    @Test
    fun `members screen keeps the heads inside the border`() {
        val steve = join("Steve"); tick(6)
        (1..7).forEach { islandOf(steve)!!.call("addMember", join("M$it").user) }
        assertEquals("Members of your island." to 7, steve.open("/members").let { steve.name(17) to (10..16).count { steve.name(it).isNotEmpty() } })
    }
}
