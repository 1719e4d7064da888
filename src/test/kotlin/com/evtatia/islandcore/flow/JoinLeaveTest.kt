/*
 * Checks that island members hear when another member leaves or joins the server, and that a
 * respawn is sent to the spawn location.
 */
package com.evtatia.islandcore.flow

import com.evtatia.islandcore.ServerTest
import com.evtatia.skyblockapi.SkyblockAPI
import org.bukkit.event.player.PlayerRespawnEvent
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class JoinLeaveTest : ServerTest() {
    @Test
    fun `an island's members are told when a member leaves or joins the server`() {
        val o = join("Olive"); val m = admin("Mia"); val v = join("Vic"); tick(6)
        // Mia deletes her own island first, because a player who is already on an island is
        // refused a member invitation.
        m.run("/delete"); o.run("/invite member Mia"); m.run("/accept Olive")
        ex.server.quit("Mia")
        assertEquals("Your island member Mia left the server.", o.said().last())
        val back = join("Mia")
        assertEquals("Your island member Mia joined the server!", o.said().last())
        // Only Olive is told; Mia's old player, her new player and Vic get no message mentioning
        // the server.
        assertTrue((m.said() + back.said() + v.said()).none { "server" in it })
    }

    @Test
    fun `a respawning player comes back at the spawn`() {
        val v = join("Vic"); tick(6)
        val e = PlayerRespawnEvent(v, v.location, false).also(::fire)
        // The plug-in must replace the respawn location in the event, which started as Vic's own
        // location.
        assertEquals(SkyblockAPI.instance.spawn.location, e.respawnLocation)
    }
}
