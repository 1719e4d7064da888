/*
 * Fires contact damage at players and checks how the plug-in handles a death. A lethal hit is
 * cancelled, a CustomPlayerDeathEvent fires, and the player is reset and moved to an island home
 * or the spawn. Where the player goes depends on the island they stand on and whether they own
 * one. Lethal and non-lethal hits are told apart by raw damage and by damage with a reduction. A
 * listener that cancels the custom event shows that the event alone decides whether the reset and
 * the move happen.
 */
package com.evtatia.islandcore.flow

import com.evtatia.islandcore.ServerTest
import com.evtatia.skyblockapi.SkyblockAPI
import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.Sound
import org.bukkit.event.Event
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.entity.EntityDamageEvent
import org.bukkit.event.entity.EntityDamageEvent.DamageCause.CONTACT
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import standin.StandInPlayer

class DeathTest : ServerTest() {
    private val w get() = Bukkit.getWorld("world_island")!!

    /**
     * The default of 25 is more than the 20 health a reset player has, so it is lethal unless
     * reduced. The event is returned so callers can read isCancelled after the plug-in's handlers
     * have run.
     */
    private fun hurt(p: StandInPlayer, damage: Double = 25.0) = EntityDamageEvent(p, CONTACT, damage).also { fire(it) }

    @Test
    fun `a player who dies on an island wakes at its home, levels lost`() {
        val o = join("Olive"); val v = join("Vic"); tick(6)
        v.teleport(Location(w, 2.5, 100.0, 2.5))
        v.level = 7; v.health = 5.0; v.foodLevel = 3
        // With 5 health, 25 damage is lethal, so the plug-in cancels the damage and handles the
        // death itself.
        assertTrue(hurt(v).isCancelled)
        assertEquals(v, fired("CustomPlayerDeathEvent").single().prop("player"))
        // Levels drop to 0, while health and food are refilled to 20.
        assertEquals(listOf(0, 20.0, 20), listOf(v.level, v.health, v.foodLevel))
        // Vic dies on Olive's island at 2.5, 100, 2.5, so he wakes at her island's home, not at
        // his own.
        assertEquals(islandOf(o)!!.prop("home"), v.location)
        assertEquals("You've died... You've lost 7 levels.", v.said().last())
        assertEquals(Sound.ENTITY_VILLAGER_DEATH, v.sounds.last())
    }

    @Test
    fun `off an island a player wakes at their own home or the spawn, and a hit that leaves 1 health, after armour, is no death`() {
        val o = join("Olive"); val m = admin("Mia"); tick(6)
        // Mia deletes her island, so she has none; at 50.5, 50.5 neither player is on an island.
        m.run("/delete")
        val spawn = SkyblockAPI.instance.spawn.location
        o.teleport(Location(w, 50.5, 100.0, 50.5)); hurt(o)
        assertEquals(islandOf(o)!!.prop("home"), o.location)
        m.teleport(Location(w, 50.5, 100.0, 50.5)); hurt(m)
        assertEquals(spawn, m.location)
        // In the world named "world" even an island owner goes to the spawn, not home.
        o.teleport(Location(Bukkit.getWorld("world"), 9.5, 65.0, 9.5)); hurt(o)
        assertEquals(spawn, o.location)
        // Olive is back at 20 health after the last death, so 19 leaves 1 health and no death
        // follows.
        assertFalse(hurt(o, 19.0).isCancelled)
        // The same 25 raw damage with -15 as the fourth argument must not count as a death, so the
        // plug-in judges the hit after that reduction.
        assertFalse(EntityDamageEvent(o, CONTACT, 25.0, -15.0).also { fire(it) }.isCancelled)
        // Three deaths: Olive off-island, Mia off-island and Olive in the other world; the last
        // two hits count none.
        assertEquals(3, fired("CustomPlayerDeathEvent").size)
    }

    @Test
    fun `a cancelled death leaves the player where they are, levels kept`() {
        val o = join("Olive"); tick(6)
        // The handler takes any Event and picks CustomPlayerDeathEvent by its simple name,
        // cancelling it through a reflective setCancelled call.
        Bukkit.getPluginManager().registerEvents(object : Listener {
            @EventHandler
            fun on(e: Event) { if (e.javaClass.simpleName == "CustomPlayerDeathEvent") e.call("setCancelled", true) }
        }, SkyblockAPI.instance)
        o.teleport(Location(w, 2.5, 100.0, 2.5)); o.level = 4
        val before = o.said().size
        // The damage is still cancelled, but with the death event cancelled the player keeps
        // position x 2.5, level 4 and full health.
        assertTrue(hurt(o).isCancelled)
        assertEquals(listOf(2.5, 4, 20.0), listOf(o.location.x, o.level, o.health))
        // said(before) returns only the messages received after index before; an empty list means
        // no death message was sent.
        assertEquals(emptyList<String>(), o.said(before))
    }
}
