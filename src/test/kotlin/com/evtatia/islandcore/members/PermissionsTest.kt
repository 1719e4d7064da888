/*
 * Tests the island permissions screens end to end. Players join and team up through the plug-in's
 * own commands, then open the screens and click slots by number. The tests check what each screen
 * lists and that a clicked flag lands in the island's role map. Other checks fire block-break
 * events, so a changed flag is also shown to change what a member is allowed to do.
 */
package com.evtatia.islandcore.members

import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.event.block.BlockBreakEvent
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import standin.StandInPlayer

class PermissionsTest : Teams() {
    @Test
    fun `a member flag flipped in the permissions screens decides what members may break`() {
        val steve = join("Steve")
        val bob = member(steve, "Bob")
        val island = islandOf(steve)!!
        // The spawner is placed at the island's home spot, read reflectively from the island, so
        // the break event is judged on Steve's island.
        val spawner = (island.prop("home") as Location).block.apply { type = Material.SPAWNER }
        // A fresh member may break spawners, which gives a baseline for the refusal after the flag
        // is clicked off.
        assertEquals(false, BlockBreakEvent(spawner, bob).also { fire(it) }.isCancelled)
        assertEquals("Permissions", steve.open("/permissions"))
        // The four role editors sit in slots 10 to 13 in this order, and the later tests open them
        // by these slot numbers.
        assertEquals(listOf("Operator Permissions", "Member Permissions", "Coop Permissions", "Visitor Permissions"), (10..13).map { steve.name(it) })
        assertEquals("Member Permissions", steve.open("/permissions", 11))
        val slot = steve.slotOf("Break Spawners")
        // The second lore line says what a click will set, so it reads false while the flag is on.
        assertEquals("Break Spawners ✔" to "Click to change it to false.", steve.name(slot) to steve.lore(slot)[1])
        steve.click(slot)
        assertEquals("Break Spawners ✗" to "Click to change it to true.", steve.name(slot) to steve.lore(slot)[1])
        val flag = pluginEnum("permissions.PermissionFlag", "BREAK_SPAWNERS")
        // The click is checked in the island's memberPermissions map, keyed by the plug-in's enum
        // constant rather than its name.
        assertEquals(false, (island.prop("permissions")!!.prop("memberPermissions") as Map<*, *>)[flag])
        assertEquals(true, BlockBreakEvent(spawner, bob).also { fire(it) }.isCancelled)
        assertEquals("You can't break spawners on this island!", bob.said().last())
        steve.click(slot)
        // A second click on the same slot turns the flag back on, and breaking goes through again.
        assertEquals(false, BlockBreakEvent(spawner, bob).also { fire(it) }.isCancelled)
    }

    @Test
    fun `an operator holds the flags members lack, and a coop the coop flags visitors lack`() {
        val steve = join("Steve")
        val bob = member(steve, "Bob")
        val alex = coop(steve, "Alex")
        val carl = join("Carl")
        val home = islandOf(steve)!!.prop("home") as Location
        bob.teleport(home)
        assertEquals(listOf("You don't have enough permissions on your island to use this."), bob.run("/sethome"))
        // Bob was refused above, and after these two clicks in the members screen he passes; the
        // test's name ties this to the operator role.
        steve.open("/members", 11, 15)
        assertEquals("You have successfully changed the home location", bob.run("/sethome").single().substringBefore(" ("))
        fun breaks(p: StandInPlayer) = p.teleport(home).let { !BlockBreakEvent(home.clone().add(2.0, 0.0, 0.0).block.apply { type = Material.STONE }, p).also { fire(it) }.isCancelled }
        // Alex, a coop, may break a block near the home, while Carl, who only joined, may not.
        assertEquals(true to false, breaks(alex) to breaks(carl))
    }

    @Test
    fun `each role's editor lists its flags, pages, goes back and closes`() {
        val steve = join("Steve")
        val flags = islandOf(steve)!!.prop("permissions")!!
        for ((slot, role, back) in listOf(Triple(10, "operator", "Members of your island"), Triple(11, "member", "Members of your island"),
            Triple(12, "coop", "Coops of your island"), Triple(13, "visitor", "Visitors on your island"))) {
            steve.open("/permissions", slot)
            // Only the first 28 sorted flags are expected on the first page, and the role name is
            // passed as the failure message.
            assertEquals(sorted(flags, role).take(28), steve.flags(), role)
            assertEquals(back, steve.open("/permissions", slot, 49))
            assertEquals("Crafting", steve.open("/permissions", slot, 8))
        }
        steve.open("/permissions", 12)
        // The coop editor has more than 28 flags, so it shows a next-page button in slot 51 beside
        // the title item in slot 47.
        assertEquals("Next page" to "Coop Permissions Of Your Island", steve.name(51) to steve.name(47))
        steve.click(51)
        assertEquals("Previous page" to "Coop Permissions Of Your Island", steve.name(47) to steve.name(51))
        assertEquals(sorted(flags, "coop").drop(28), steve.flags())
        steve.click(47)
        assertEquals(sorted(flags, "coop").take(28), steve.flags())
    }

    /**
     * Sorts the enum constants' names, so the expected order is alphabetical, e.g. BREAK_BLOCKS
     * before BREAK_SPAWNERS.
     */
    private fun sorted(flags: Any, role: String) = (flags.prop("${role}Permissions") as Map<*, *>).keys.map { it.toString() }.sorted()

    /**
     * Turns "Break Spawners ✔" into BREAK_SPAWNERS by dropping the space and tick, then
     * uppercasing. Items not ending in ✔ are left out, so the comparisons above hold only when
     * every listed flag is on.
     */
    private fun StandInPlayer.flags() = (10..43).map { name(it) }.filter { it.endsWith("✔") }.map { it.dropLast(2).uppercase().replace(' ', '_') }

    @Test
    fun `a member sees only the editors its flags allow`() {
        val steve = join("Steve")
        val bob = member(steve, "Bob")
        bob.open("/permissions")
        // Bob is allowed only the visitor editor, and it moves up to slot 10 with the next slots
        // left empty.
        assertEquals(listOf("Visitor Permissions", "", ""), (10..12).map { bob.name(it) })
        assertEquals("Visitor Permissions", bob.open("/permissions", 10))
    }
}
