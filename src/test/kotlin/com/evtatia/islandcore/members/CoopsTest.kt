/*
 * Tests the coops screen and the invite anvils shared by the members and coops screens. Screens
 * are driven by open, click and type, and they are read back through slot names, lore and the
 * title. After an anvil answer the player is back in their own inventory, whose title is
 * "Crafting".
 */
package com.evtatia.islandcore.members

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class CoopsTest : Teams() {
    @Test
    fun `coops screen lists the coops and a click removes one`() {
        val steve = join("Steve")
        val bob = member(steve, "Bob")
        val alex = coop(steve, "Alex")
        val island = islandOf(steve)!!
        assertEquals("Coops of your island", steve.open("/coops"))
        // The first coop head sits in slot 10.
        assertEquals("Alex" to listOf("Click to kick Alex", "from coops of your island."), steve.name(10) to steve.lore(10))
        steve.click(10)
        assertEquals("You have successfully removed Alex from coops of your island.", steve.said().last())
        // The island is named after its owner in the line Alex receives.
        assertEquals("Steve removed your coop rank from Steve island.", alex.said().last())
        assertEquals("Steve removed Alex from coop of your island.", bob.said().last())
        assertEquals(false, island.call("isCoop", alex.uniqueId))
        // With no coops left, slot 13 holds the empty notice.
        assertEquals("Coops of your island" to "There are no coops on your island", steve.screen to steve.name(13))
    }

    @Test
    fun `without MODIFY_COOPS a coop head is only shown`() {
        val steve = join("Steve")
        val bob = member(steve, "Bob")
        val alex = coop(steve, "Alex")
        // Bob has no MODIFY_COOPS, so clicking the head leaves it in place with display-only lore.
        bob.open("/coops", 10)
        assertEquals(listOf("It's a good lookin coop innit"), bob.lore(10))
        assertEquals("Add coop" to "Coops of your island.", bob.name(2) to bob.name(6))
        assertEquals(true, islandOf(steve)!!.call("isCoop", alex.uniqueId))
        // For the owner, slot 6 opens the coop permissions, while for Bob it shows the filler
        // name.
        assertEquals("Coop Permissions", steve.open("/coops", 6))
    }

    @Test
    fun `the invite anvils of the members and coops screens check the typed name`() {
        val steve = join("Steve")
        member(steve, "Bob")
        coop(steve, "Alex")
        join("Olga")
        // Olga joins and quits so that she is registered but offline.
        ex.server.quit("Olga")
        join("Carl")
        for ((screen, title, off) in listOf(Triple("/members 20", "Invite a new member", "This function is temporarily off"),
            Triple("/coops 2", "Invite a new coop", "This function is temporarily turned off."))) {
            val (command, slot) = screen.split(" ")
            assertEquals(title, steve.open(command, slot.toInt()))
            // The anvil is reopened before each name, because each answer closes it.
            val answers = listOf("two names", "Nobody", "Olga", "Bob", "Carl").map { steve.open(command, slot.toInt()); steve.type(it); steve.said().last() to steve.screen }
            // Carl passes every check, so he gets each screen's "turned off" line instead of an
            // invite.
            assertEquals(listOf("Please use only one nickname.", "Nobody is not registered with us.",
                "Olga is currently offline therefore you can't invite this player.", "Bob is already a member of your island.", off).map { it to "Crafting" }, answers)
        }
        steve.open("/coops", 2)
        steve.type("Alex")
        assertEquals("Alex is already a coop of your island.", steve.said().last())
        assertEquals(2, fired("IslandInviteSendEvent").size)
    }

    @Test
    fun `coops screen keeps the heads inside the border`() {
        val steve = join("Steve"); tick(6)
        (1..8).forEach { islandOf(steve)!!.call("addCoop", join("C$it").user) }
        assertEquals("Coops of your island." to 7, steve.open("/coops").let { steve.name(17) to (10..16).count { steve.name(it).startsWith("C") } })
    }
}
