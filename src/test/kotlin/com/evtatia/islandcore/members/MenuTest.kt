/*
 * Tests the main menu, covering which slot opens which screen and how the buttons change with an
 * island, its flags and pending invites. "Crafting" is the title of the player's own inventory, so
 * it means the click closed the menu or opened nothing.
 */
package com.evtatia.islandcore.members

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class MenuTest : Teams() {
    @Test
    fun `the menu's buttons open their screens or close it`() {
        val steve = join("Steve")
        assertEquals("SkyBlock GUI", steve.open("/menu"))
        // Slot 14 gives "Crafting" because Steve has no invites, and it says so in chat.
        val screens = mapOf(0 to "Crafting", 3 to "Permissions", 5 to "Island bans", 8 to "Crafting", 11 to "Warps of your island",
            14 to "Crafting", 15 to "Visitors on your island", 21 to "Coops of your island", 23 to "Members of your island")
        assertEquals(screens, screens.mapValues { (slot, _) -> steve.open("/menu", slot) })
        assertEquals("You don't have any invitations to manage.", steve.said().last())
        steve.run("/menu")
        assertEquals(listOf("Exit", "/permissions", "/invites", ""), listOf(0, 3, 14, 22).map { steve.name(it) })
    }

    @Test
    fun `without an island the menu offers only the invites, and the buttons follow the flags and the invites`() {
        val steve = join("Steve")
        val bob = islandless("Bob")
        bob.open("/menu")
        // Without an island, slot 3 is blank and slot 8 is also Exit.
        assertEquals(listOf("Exit", "", "/invites", "Exit"), listOf(0, 3, 14, 8).map { bob.name(it) })
        assertEquals("Crafting", bob.open("/menu", 14))
        assertEquals("You don't have any invitations to manage.", bob.said().last())
        steve.run("/invite member Bob")
        assertEquals("User Invitations", bob.open("/menu", 14))
        // With an invite pending, Bob's slot 14 opens his invitations, and Steve's opens the
        // island's "Invites".
        assertEquals("Invites", steve.open("/menu", 14))
        bob.run("/accept Steve")
        bob.open("/menu")
        // As a new member, Bob sees a blank slot 3, while bans and members are offered.
        assertEquals(listOf("", "/bans", "/members"), listOf(3, 5, 23).map { bob.name(it) })
    }
}
