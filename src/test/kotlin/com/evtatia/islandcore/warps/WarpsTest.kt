package com.evtatia.islandcore.warps

import com.evtatia.islandcore.ServerTest
import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.event.inventory.ClickType
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import standin.StandInPlayer
import java.util.concurrent.CompletableFuture

/** Warps: `/setwarp`, `/delwarp`, `/home <warp>`, `/warps` and its editor screens. Steve's island is centred on 0,0, home 0.5 100 0.5. */
class WarpsTest : ServerTest() {
    private val island get() = Bukkit.getWorld("world_island")!!

    /** Walks the player to x z on the island, on grass put there unless [ground] is false. */
    private fun StandInPlayer.walk(x: Int, z: Int, ground: Boolean = true): Location {
        // y 99 is the block under the feet at y 100. With ground false that block is left as it
        // is, and the spot counts as unsafe.
        if (ground) island.getBlockAt(x, 99, z).type = Material.GRASS_BLOCK
        // Adding 0.5 centres the player on the block, so a walk to 21 0 stands at 21.5, exactly 21
        // blocks from home at 0.5.
        return Location(island, x + 0.5, 100.0, z + 0.5).also { move(it) }
    }

    /**
     * Warps are keyed by name, so a rename re-keys the map.
     */
    private fun warps(p: StandInPlayer) = islandOf(p)!!.prop("warps") as Map<*, *>

    /** Steve, with a warp "one" (private) 21 blocks east of home, and Alex, a member of his island. */
    private fun steveAndAlex(): Pair<StandInPlayer, StandInPlayer> {
        val p = join("Steve"); val alex = join("Alex"); tick(6)
        // Alex is added straight to the members, so he gets the member broadcasts and member
        // permissions.
        islandOf(p)!!.call("addMember", alex.user)
        // 21 blocks east clears the 20-block distance from home.
        p.walk(21, 0); p.run("/setwarp private one")
        return p to alex
    }

    @Test
    fun `setwarp makes a warp where the player stands and tells the members`() {
        val (p, alex) = steveAndAlex()
        // At this point said() holds only the /setwarp reply.
        assertEquals(listOf("You've created one warp successfully!"), p.said())
        assertTrue("Steve created a warp called one which is private" in alex.said())
        val warp = warps(p)["one"]!!
        assertEquals(true, warp.prop("isPrivate"))
        assertEquals(p.location, warp.prop("location"))
        assertEquals(warp, fired("IslandWarpCreateEvent").single().prop("warp"))
    }

    @Test
    fun `setwarp refuses each wrong request and spot`() {
        val (p, alex) = steveAndAlex()
        // Alex is only a member, without the right to create warps.
        assertEquals(listOf("You don't have enough permissions on your island to use that."), alex.run("/setwarp public two"))
        p.teleport(Bukkit.getWorld("world")!!.spawnLocation)
        assertEquals(listOf("You have to be on your island to create a warp."), p.run("/setwarp public two"))
        p.walk(0, 0)
        // Each command line doubles as the assertion message, so a failure names its case. All of
        // these are refused, so warp "one" stays the only warp.
        for ((line, said) in listOf(
            "/setwarp two" to "Wrong usage! Use /setwarp <warp-name> <private/public>.",
            "/setwarp public one" to "This warp already exists.",
            "/setwarp public abcdefghijklmnopqrstu" to "Warp name can't be longer than 20 characters.",
            "/setwarp secret two" to "Please specify correctly what type of warp you would like to create (private or public).",
            "/setwarp public two" to "This location is too close to the main home location. The location for a new warp have to be at least 20 blocks away from the home location.",
        )) assertEquals(listOf(said), p.run(line), line)
        // 21 15 is about 25.8 blocks from home, which passes, but only 15 from warp one at 21 0.
        p.walk(21, 15)
        assertEquals(listOf("Location you are trying to choose is too close to another warp. It have to be at least 20 blocks away from another warp."), p.run("/setwarp public two"))
        // 0 -21 is 21 from home and about 29.7 from warp one, so only the missing ground refuses
        // it.
        p.walk(0, -21, ground = false)
        assertEquals(listOf("This location is not safe to create a warp."), p.run("/setwarp public two"))
        // -21 0 is 21 from home and 42 from warp one, so this second warp is made.
        p.walk(-21, 0); p.run("/setwarp public two")
        // 0 21 is at least 20 from home and both warps, so only the limit of two refuses it.
        p.walk(0, 21)
        assertEquals(listOf("You can't create more warps because you've reached the limit. (2/2)"), p.run("/setwarp public three"))
        // Island id 0 leaves the player with no island.
        p.user.islandId = 0
        assertEquals(listOf("You don't have the island."), p.run("/setwarp public three"))
        // Alex reads the same island's warps, and the refusals added none.
        assertEquals(setOf("one", "two"), warps(alex).keys)
        assertEquals(2, fired("IslandWarpCreateEvent").size)
    }

    @Test
    fun `delwarp removes the warp, completes warp names and refuses wrong requests`() {
        val (p, alex) = steveAndAlex()
        p.walk(-21, 0); p.run("/setwarp public two")
        // The names are sorted so the check does not rest on the completion order.
        assertEquals(listOf("one", "two"), ex.server.tabComplete(p, "/delwarp ").sorted())
        assertEquals(listOf("You don't have enough permissions."), alex.run("/delwarp one"))
        assertEquals(listOf("Wrong usage! Use /delwarp <warp-name>."), p.run("/delwarp"))
        assertEquals(listOf("This warp doesn't exist, please try again. Use /delwarp <warp-name>."), p.run("/delwarp three"))
        assertEquals(listOf("You have removed one successfully."), p.run("/delwarp one"))
        assertEquals(setOf("two"), warps(p).keys)
        assertEquals("one", fired("IslandWarpDeleteEvent").single().prop("warp"))
        alex.user.islandId = 0
        assertEquals(listOf("You don't have the island."), alex.run("/delwarp two"))
    }

    @Test
    fun `home completes the island's warp names, and setwarp the two types`() {
        val (p, alex) = steveAndAlex()
        p.walk(-21, 0); p.run("/setwarp public two")
        assertEquals(listOf("one", "two"), ex.server.tabComplete(alex, "/home "))
        // Nothing is offered after the warp name.
        assertEquals(emptyList<String>(), ex.server.tabComplete(alex, "/home one "))
        assertEquals(listOf("private", "public"), ex.server.tabComplete(p, "/setwarp "))
    }

    @Test
    fun `home with a warp name teleports there, unless nearby, missing or unsafe`() {
        val (p, _) = steveAndAlex()
        (islandManager.call("saveIslands") as CompletableFuture<*>).join()
        (islandManager.prop("islands") as MutableMap<*, *>).clear() // the island and its warp come back from MongoDB
        // The warp is fetched after the cache was cleared, so it is the copy loaded back from
        // storage.
        val warp = warps(p)["one"]!!
        // Starting at home keeps the player away from the warp, so the "nearby" refusal is not
        // hit.
        p.walk(0, 0)
        assertEquals(listOf("You've been teleported to one warp."), p.run("/home one"))
        assertEquals(warp.prop("location"), p.location)
        assertEquals(warp, fired("IslandTeleportEvent").last().prop("warp"))
        // The player now stands on the warp, which counts as nearby.
        assertEquals(listOf("You are already nearby this warp."), p.run("/home one"))
        assertEquals(listOf("This warp doesn't exist."), p.run("/home two"))
        // Taking away the grass under the warp makes it unsafe, so the next /home deletes it.
        island.getBlockAt(21, 99, 0).type = Material.AIR
        p.walk(0, 0)
        assertEquals(listOf("The warp (one) you've tried to teleport to is unsafe, therefore it's now being deleted.",
            "Warp one has been deleted due to its unsafe location.", "You have removed one successfully."), p.run("/home one"))
        assertEquals(0, warps(p).size)
        // x stays 0.5 at home, so no teleport took place.
        assertEquals(0.5, p.location.x)
        assertEquals("one", fired("IslandWarpDeleteEvent").single().prop("warp"))
    }

    /**
     * Gives the type of the item in an open-screen slot, or null when the slot is empty.
     */
    private fun StandInPlayer.item(slot: Int) = openInventory.topInventory.getItem(slot)?.type

    @Test
    fun `warps screen filters by privacy, teleports on left click and opens the editor on right click`() {
        val (p, alex) = steveAndAlex()
        p.walk(-21, 0); p.run("/setwarp public two")
        p.walk(0, 0); p.run("/warps")
        assertEquals("Warps of your island", p.screen)
        // The list starts with private warp one (END_PORTAL_FRAME) and then public warp two
        // (ENDER_EYE). Slot 22 cycles the filter through private only, public only and back to
        // all.
        assertEquals(listOf(Material.END_PORTAL_FRAME, Material.ENDER_EYE), listOf(p.item(10), p.item(11)))
        p.click(22)
        assertEquals(listOf(Material.END_PORTAL_FRAME, null), listOf(p.item(10), p.item(11)))
        p.click(22)
        assertEquals(Material.ENDER_EYE, p.item(10))
        p.click(22); p.click(11)
        assertEquals(listOf("You've been teleported to two warp."), p.said().takeLast(1))
        // Warp two was set at -21, and centring gives -20.5.
        assertEquals(-20.5, p.location.x)
        // Alex is a member but a right click opens no editor for him, so slot 10 still shows the
        // warp.
        alex.run("/warps"); alex.click(10, ClickType.RIGHT)
        assertEquals(Material.END_PORTAL_FRAME, alex.item(10))
        p.run("/warps"); p.click(10, ClickType.RIGHT)
        // A right click from the owner opens the editor, whose slot 10 is the rename feather.
        assertEquals(Material.FEATHER, p.item(10))
        p.user.islandId = 0
        assertEquals(listOf("You don't have the island."), p.run("/warps"))
    }

    @Test
    fun `warp editor renames through the anvil, toggles privacy, changes the item and deletes`() {
        val (p, _) = steveAndAlex()
        val warp = warps(p)["one"]!!
        fun rename(name: String): List<String> {
            // Editor slot 10 opens the anvil. The message count is taken before typing so only the
            // reply is returned.
            p.run("/warps"); p.click(10, ClickType.RIGHT); p.click(10)
            val before = p.messages.size
            p.type(name)
            return p.said(before)
        }
        // Names over 20 characters, names with a space and names under 3 characters are each
        // refused with their own line.
        assertEquals(listOf("You can't use more than 20 characters as the name of your warp."), rename("abcdefghijklmnopqrstu"))
        assertEquals(listOf("You can't use more than one word in your warps name."), rename("my warp"))
        assertEquals(listOf("The name of your warp have to have at least 3 characters."), rename("ab"))
        assertEquals(listOf("You've changed one warp name to lake successfully!"), rename("lake"))
        // The same Warp object is now keyed under the new name.
        assertEquals(mapOf("lake" to warp), warps(p))
        assertEquals("one", fired("IslandWarpNameChangeEvent").single().prop("oldName"))
        // Editor slot 12 toggles privacy, here from private to public.
        p.run("/warps"); p.click(10, ClickType.RIGHT); p.click(12)
        assertEquals(false, warp.prop("isPrivate"))
        assertEquals(warp, fired("IslandWarpPrivacyChangeEvent").single().prop("warp"))
        // Editor slot 16 opens the item picker, where slot 10 is Stone.
        p.click(16)
        assertEquals("Change representing item", p.screen)
        p.click(10)
        assertEquals("You have successfully changed the item of lake warp to Stone.", p.said().last())
        assertEquals("STONE", warp.prop("warpItem"))
        assertEquals("END_PORTAL_FRAME", fired("IslandWarpItemChangeEvent").single().prop("oldItem"))
        // Editor slot 14 deletes the warp.
        p.run("/warps"); p.click(10, ClickType.RIGHT); p.click(14)
        assertEquals("You have removed lake successfully.", p.said().last())
        assertEquals(0, warps(p).size)
    }

    @Test
    fun `warps screen keeps the warps inside the border`() {
        val p = join("Steve"); tick(6)
        val warp = pluginClass("islands.islandregistries.Warp").constructors.first { it.parameterCount == 5 }
        (1..8).forEach { (islandOf(p)!!.prop("warps") as MutableMap<Any, Any>)["w$it"] = warp.newInstance("w$it", p.uniqueId, false, p.location, 0L) }
        p.run("/warps")
        // Only seven warps fit in slots 10 to 16. Slot 17 holds the item with this label.
        assertEquals("Warps of your island." to 7, p.label(17) to (10..16).count { p.item(it) == Material.ENDER_EYE })
    }

    @Test
    fun `warp editor refuses to rename a warp to another warp's name`() {
        val (p, _) = steveAndAlex()
        p.walk(-21, 0); p.run("/setwarp public two")
        p.run("/warps"); p.click(10, ClickType.RIGHT); p.click(10); p.type("two")
        // The rename is refused and both names stay as they were.
        assertEquals("This warp already exists on your island!" to setOf("one", "two"), p.said().last() to warps(p).keys)
    }
}
