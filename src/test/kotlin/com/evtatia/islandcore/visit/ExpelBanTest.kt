/*
 * Drives the expel, expel-all, island-ban, unban and bans commands on a running test server and
 * checks the resulting chat lines, player locations and ban state. Each test joins players and
 * lets the server tick. It then makes visitors with VisitBase's visit helper and reads the outcome
 * through run's replies, the last line a player heard and the island object's call and prop.
 * Refusal tests map several commands to their single-line replies and compare the whole list at
 * once, so the order of the inputs fixes the order of the expected messages.
 */
package com.evtatia.islandcore.visit

import org.bukkit.Bukkit
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ExpelBanTest : VisitBase() {
    @Test
    fun `expel sends a visitor home and tells them and the members`() {
        val alice = join("Alice"); val bob = join("Bob"); tick(6)
        // Dan is a member only so the test can check the notice that members get when a visitor is
        // expelled.
        val dan = member(alice, "Dan")
        bob.visit(alice)
        assertEquals(listOf("You've expelled Bob successfully."), alice.run("/expel Bob"))
        // An expelled visitor who owns an island lands on it, so Bob being on his own island shows
        // where expel sends him.
        assertTrue(bob.on(bob))
        assertEquals("You've been expelled from Alice island by Alice.", bob.last())
        assertEquals("Bob has been expelled from your island by Alice.", dan.last())
    }

    @Test
    fun `expel, expelall and the visitors screen send a visitor without an island to the spawn`() {
        val alice = join("Alice"); tick(6)
        val fay = islandless("Fay")
        val expelled = "You've been expelled from Alice island by Alice."
        // Each pair is one route and the line the visitor then hears; all three routes must send
        // an islandless player to the world spawn.
        for ((line, said) in listOf("/expel Fay" to expelled, "/expelall" to "Alice expelled all players from Alice island, including you.",
                "/visitors" to expelled)) {
            fay.visit(alice); assertTrue(fay.on(alice))
            // The visitors screen only lists heads, so that route also needs a click on slot 10,
            // the first head slot, where Fay is the only visitor.
            alice.run(line); if (line == "/visitors") alice.click(10)
            assertEquals(Bukkit.getWorld("world")!!.spawnLocation, fay.location)
            assertEquals(said, fay.last())
        }
    }

    @Test
    fun `expel refuses a missing name, strangers, members, offline players, admins and players elsewhere`() {
        val alice = join("Alice"); val bob = join("Bob"); val zed = admin("Zed"); join("Eve"); tick(6)
        ex.server.quit("Eve")
        zed.visit(alice)
        // The refusals come in order: no argument, an unknown name, the owner herself (a member),
        // Eve (registered but quit), the admin Zed (visiting), and Bob (online but not on the
        // island).
        val refusals = listOf("/expel", "/expel Nobody", "/expel Alice", "/expel Eve", "/expel Zed", "/expel Bob").map { alice.run(it) }
        assertEquals(listOf("Wrong usage! Use /expel <player>.", "This player is not registered with us!",
            "You can't expel a member of your island.", "This player is not online.",
            "You can't kick any administrators out from your island.", "This player is not on your island.").map { listOf(it) }, refusals)
        // The refused expel must leave the admin on the island.
        assertTrue(zed.on(alice))
    }

    @Test
    fun `expelall sends every visitor but admins away and tells the members, then finds none`() {
        val alice = join("Alice"); val bob = join("Bob"); val zed = admin("Zed"); tick(6)
        bob.visit(alice); zed.visit(alice)
        // The second line is the broadcast to members, which reaches Alice because the owner is
        // one of them.
        assertEquals(listOf("You have successfully expelled 2 visitors.", "Alice expelled all players from your island."), alice.run("/expelall"))
        // Bob is back on his own island, while the admin Zed is not sent away.
        assertTrue(bob.on(bob) && zed.on(alice))
        assertEquals("Alice expelled all players from Alice island, including you.", bob.last())
        // Once Zed goes home no visitor is left, so a second expel-all has nothing to do.
        zed.run("/home")
        assertEquals(listOf("You don't have any visitors on your island."), alice.run("/expelall"))
    }

    @Test
    fun `islandban bans a player, sends them away and tells them`() {
        val alice = join("Alice"); val bob = join("Bob"); tick(6)
        bob.visit(alice)
        assertEquals(listOf("You've banned Bob from your island."), alice.run("/islandban Bob"))
        // The ban is read back from the island object itself, not only from the reply.
        assertEquals(true, islandOf(alice)!!.call("isBanned", bob.user))
        assertTrue(bob.on(bob))
        assertEquals("You've been banned from Alice island.", bob.last())
    }

    @Test
    fun `islandban refuses a wrong usage, self, coops, members, admins, the banned and strangers, and sends the islandless to spawn`() {
        val alice = join("Alice"); val carl = join("Carl"); admin("Zed"); tick(6)
        val dan = member(alice, "Dan"); alice.invite("coop", carl)
        // Fay visits before the first ban so the ban also has someone to send away, and having no
        // island she goes to the main world.
        val fay = islandless("Fay"); fay.visit(alice)
        assertEquals(listOf("You've banned Fay from your island."), alice.run("/islandban Fay"))
        assertEquals("world", fay.location.world!!.name)
        assertEquals("You've been banned from Alice island.", fay.last())
        // Each suffix starts with a space so the empty one gives the bare command; the targets are
        // the owner, the coop Carl, the member Dan, the admin Zed, the already banned Fay and an
        // unknown name.
        val refusals = listOf("", " Alice", " Carl", " Dan", " Zed", " Fay", " Nobody").map { alice.run("/islandban$it") }
        assertEquals(listOf("Wrong usage! Use /islandban <player>.", "You can't ban yourself...",
            "You can't ban coops of your island. Kick the coop first, then use this command.",
            "You can't ban members of your island. Kick the member first, then use this command.",
            "You can't ban this player from your island.", "This player is already banned on your island.",
            "This player is not registered with us.").map { listOf(it) }, refusals)
    }

    @Test
    fun `islandban completes players but the sender, admins and members, expel the visitors there, islandunban the banned`() {
        val alice = join("Alice"); val bob = join("Bob"); join("Carl"); admin("Zed"); tick(6)
        val dan = member(alice, "Dan")
        // Carl is banned but never visits, so he can show up only in the unban completion and not
        // in the expel completion.
        bob.visit(alice); alice.run("/islandban Carl")
        alice.run("/visitors") // expel completes from the players the island last counted
        // Completion leaves out the sender Alice, the admin Zed and the member Dan, so the two
        // other players remain.
        assertEquals(listOf("Bob", "Carl"), ex.server.tabComplete(alice, "/islandban "))
        assertEquals(listOf("Bob"), ex.server.tabComplete(alice, "/expel "))
        // Unban completes only the banned Carl.
        assertEquals(listOf("Carl"), ex.server.tabComplete(alice, "/islandunban "))
        // The member permission map is changed in place on the island, so the next completion
        // already sees the flag turned off.
        val flags = islandOf(alice)!!.prop("permissions")!!.prop("memberPermissions") as MutableMap<Any, Boolean>
        flags[pluginEnum("permissions.PermissionFlag", "MODIFY_VISITORS")] = false
        // Without MODIFY_VISITORS the member Dan gets no expel completions, although Bob is still
        // visiting.
        assertEquals(emptyList<String>(), ex.server.tabComplete(dan, "/expel "))
    }

    @Test
    fun `islandunban lifts a ban and tells the members and the player, and refuses what is not a ban`() {
        val alice = join("Alice"); val bob = join("Bob"); tick(6)
        val dan = member(alice, "Dan")
        alice.run("/islandban Bob")
        // The refusals are no argument, an unknown name and Dan, who is registered but not banned.
        val refusals = listOf("", " Nobody", " Dan").map { alice.run("/islandunban$it") }
        assertEquals(listOf("Wrong usage. Use /islandunban <player>.", "This player is not registered with us.",
            "This player is not banned on your island.").map { listOf(it) }, refusals)
        // The reply comes first, then the member broadcast, which the owner hears too.
        assertEquals(listOf("You have successfully unbanned Bob!", "Alice just unbanned Bob from visiting your island."), alice.run("/islandunban Bob"))
        assertFalse(islandOf(alice)!!.call("isBanned", bob.user) as Boolean)
        assertEquals("Alice just unbanned Bob from visiting your island.", dan.last())
        assertEquals("You've been unbanned on Alice island by Alice.", bob.last())
    }

    @Test
    fun `bans lists the banned players, and a click lifts that ban`() {
        val alice = join("Alice"); val bob = join("Bob"); tick(6)
        alice.run("/islandban Bob")
        // The bans command answers only by opening its screen, so its chat reply is empty.
        assertEquals(emptyList<String>(), alice.run("/bans"))
        assertEquals("Island bans", alice.screen)
        assertEquals("Bob", alice.label(10))
        // Clicking a banned player's head lifts that ban.
        alice.click(10)
        assertFalse(islandOf(alice)!!.call("isBanned", bob.user) as Boolean)
        // The screen is redrawn after the click: slot 22 then holds the empty notice and slot 4's
        // lore counts zero bans.
        assertEquals("There is no bans on your island.", alice.label(22))
        assertEquals("Currently there is 0 players banned.", alice.lore(4).last())
    }

    @Test
    fun `the visitor commands refuse players without an island, without MODIFY_VISITORS or off their island`() {
        val alice = join("Alice"); val bob = join("Bob"); tick(6)
        val dan = islandless("Dan")
        val commands = listOf("/expel Bob", "/expelall", "/islandban Bob", "/islandunban Bob", "/bans", "/visitors")
        // Dan has no island, so each of the six commands refuses him; the expected list keeps one
        // message per command in the same order.
        assertEquals(listOf("You don't have the island.", "You don't have the island", "You don't have the island.",
            "You don't have the island.", "You don't have the island.", "You don't have the island.").map { listOf(it) },
            commands.map { dan.run(it) })
        // Dan becomes a member; with MODIFY_VISITORS turned off he is refused for the permission
        // and no longer for lacking an island.
        alice.invite("member", dan)
        val flags = islandOf(alice)!!.prop("permissions")!!.prop("memberPermissions") as MutableMap<Any, Boolean>
        flags[pluginEnum("permissions.PermissionFlag", "MODIFY_VISITORS")] = false
        // The last command is left out of this check, so the five messages line up with the first
        // five commands.
        assertEquals(listOf("You don't have enough permissions to kick visitors.", "You don't have enough permissions to kick visitors.",
            "You don't have enough permissions on your island to ban visitors.",
            "You don't have enough permissions in your island to use this command.",
            "You don't have enough permissions to use that.").map { listOf(it) }, commands.dropLast(1).map { dan.run(it) })
        bob.visit(alice)
        // The visitors command also needs the sender to stand on their own island; Bob is visiting
        // Alice's island instead.
        assertEquals(listOf("You have to be on your island to use this command."), bob.run("/visitors"))
    }

    @Test
    fun `bans keeps eight heads inside the border`() {
        val alice = join("Alice"); tick(6)
        (1..8).forEach { islandOf(alice)!!.call("addBan", join("P$it").user) }
        alice.run("/bans")
        // Slot 17 holds the screen's title item, so seven heads fill slots 10 to 16 and the eighth
        // is placed at slot 19 on the next row.
        assertEquals("Banned players on your island." to (1..8).map { "P$it" }.toSet(), alice.label(17) to ((10..16) + 19).map { alice.label(it) }.toSet())
    }

    @Test
    fun `islandban tells a player elsewhere but leaves them there`() {
        val alice = join("Alice"); val bob = join("Bob"); tick(6)
        // Bob waits at the world spawn, off Alice's island, so the ban has nobody there to send
        // away.
        bob.teleport(Bukkit.getWorld("world")!!.spawnLocation)
        alice.run("/islandban Bob")
        assertEquals(Bukkit.getWorld("world")!!.spawnLocation to "You've been banned from Alice island.", bob.location to bob.last())
    }
}
