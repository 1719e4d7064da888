/*
 * Checks where the plug-in puts a player who drops below the island world, driven by moves under y
 * 0 and then, in the first test, a fall-damage event. The cases are owners, visitors with public
 * and private warps, banned visitors on a closed island, admins, members near a warp that is no
 * longer safe, and players off every island. Warps are placed over stone blocks so they count as
 * safe. fallUnder writes the private location field, so the player is under a closed island
 * without any move event having brought them there.
 */
package com.evtatia.islandcore.flow

import com.evtatia.islandcore.ServerTest
import com.evtatia.skyblockapi.SkyblockAPI
import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.Sound
import org.bukkit.event.entity.EntityDamageEvent
import org.bukkit.event.entity.EntityDamageEvent.DamageCause.FALL
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import standin.StandInEntity
import standin.StandInPlayer

class VoidTest : ServerTest() {
    private val w get() = Bukkit.getWorld("world_island")!!

    /** A fall at x, z: the rescue looks at where the player already is, so it starts on the step after y 0. */
    private fun StandInPlayer.fall(x: Double, z: Double) {
        move(Location(w, x, -1.0, z)); move(Location(w, x, -70.0, z))
    }

    /** Puts a player just under an island (as one who was there when locked out), where no walk could bring them. */
    private fun StandInPlayer.fallUnder(x: Double, z: Double) {
        StandInEntity::class.java.getDeclaredField("location").apply { isAccessible = true }.set(this, Location(w, x, -1.0, z))
        move(Location(w, x, -70.0, z))
    }

    private fun home(p: StandInPlayer) = islandOf(p)!!.prop("home")

    @Test
    fun `an owner who falls into the void is brought home and spared the landing`() {
        val o = join("Olive"); val v = join("Vic"); tick(6)
        v.teleport(Location(w, 2.5, 100.0, 2.5))
        val before = o.said().size
        // 1.5, 1.5 is on Olive's island.
        o.fall(1.5, 1.5)
        assertEquals(home(o), o.location)
        // Olive gets the notice twice for this one fall, while Vic, who is on her island, gets it
        // once with her name.
        assertEquals(listOf("You just fell into the void.", "You just fell into the void."), o.said(before))
        assertEquals("Olive just fell into the void.", v.said().last())
        assertEquals(Sound.ENTITY_ENDERMAN_TELEPORT, o.sounds.last())
        // Only the first fall damage after the rescue is cancelled; the next one goes through.
        val landing = EntityDamageEvent(o, FALL, 30.0).also { fire(it) }
        val next = EntityDamageEvent(o, FALL, 3.0).also { fire(it) }
        assertTrue(landing.isCancelled)
        assertFalse(next.isCancelled)
    }

    @Test
    fun `visitors land on the nearest public warp or the island's home, banned ones at spawn, admins keep falling`() {
        val o = join("Olive"); val v = join("Vic"); admin("Ada"); tick(6)
        // Stone under both warp spots keeps the warps safe.
        w.getBlockAt(20, 99, 0).type = Material.STONE; w.getBlockAt(-20, 99, 0).type = Material.STONE
        o.teleport(Location(w, 20.5, 100.0, 0.5)); o.run("/setwarp private farm")
        o.teleport(Location(w, -19.5, 100.0, 0.5)); o.run("/setwarp public hill")
        v.teleport(Location(w, 2.5, 100.0, 2.5))
        // At x -15.5 the public hill warp at -19.5 is nearest, so Vic lands on it.
        v.fall(-15.5, 0.5)
        assertEquals(o.location, v.location)
        assertEquals("You've been teleported to Olive island (hill warp).", v.said().last())
        // At x 15.5 the nearest warp, farm, is private, so Vic, a visitor, goes to the island's
        // home instead.
        v.fall(15.5, 0.5)
        assertEquals(home(o), v.location)
        assertEquals("You just fell into the void.", v.said().last())
        ex.server.quit("Ada")
        // Vic is banned and the island is closed, so no move could enter it; fallUnder puts him
        // beneath it directly.
        o.run("/islandban Vic"); o.run("/islandban Ada"); o.run("/close")
        v.fallUnder(1.5, 1.5)
        // A banned visitor goes to the spawn of the world named "world", not to the plug-in's
        // spawn.
        assertEquals(Bukkit.getWorld("world")!!.spawnLocation, v.location)
        val admin = admin("Ada")
        admin.fallUnder(1.5, 1.5)
        // The admin is not moved at all and stays at y -70.
        assertEquals(-70.0, admin.location.y)
    }

    @Test
    fun `a member who falls near a warp lands on it, or at home with a warning when it is unsafe`() {
        val o = join("Olive"); tick(6)
        // The warp stands at y 10 over stone at y 9.
        w.getBlockAt(3, 9, 3).type = Material.STONE
        o.teleport(Location(w, 3.5, 10.0, 3.5)); o.run("/setwarp private low")
        val low = o.location
        o.teleport(Location(w, 0.5, 100.0, 0.5))
        // At 5.5, 5.5 the low warp at 3.5, 3.5 is nearest, so the member lands on it.
        o.fall(5.5, 5.5)
        assertEquals(low, o.location)
        // Without the stone the warp is unsafe, so the same fall ends at home with a warning.
        w.getBlockAt(3, 9, 3).type = Material.AIR
        o.teleport(Location(w, 0.5, 100.0, 0.5)); o.fall(5.5, 5.5)
        assertEquals(home(o), o.location)
        assertTrue("WARNING: low is unsafe!" in o.said())
    }

    @Test
    fun `off every island an owner goes home and a player with no island to the spawn`() {
        val o = join("Olive"); val m = admin("Mia"); tick(6)
        m.run("/delete")
        // 50.5, 50.5 is off every island; Olive still owns one and goes home, while Mia has none
        // and goes to the spawn.
        o.fall(50.5, 50.5)
        assertEquals(home(o), o.location)
        m.fall(50.5, 50.5)
        assertEquals(SkyblockAPI.instance.spawn.location, m.location)
    }
}
