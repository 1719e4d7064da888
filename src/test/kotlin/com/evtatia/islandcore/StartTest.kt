/*
 * Checks that the plug-in starts with its commands, the island world and its files in place, and
 * that its state survives a stop and restart. The first test reads the command map by reflection
 * and opens a menu. It then stops the server, checks that the open screen closed and the location
 * file was written, and starts a new server on the same dir. The second test edits the saved
 * settings while the server is down. The third prints what a player sees before and after
 * quitting. Each test that stops the server assigns a fresh one to ex, so later steps run against
 * a live server.
 */
package com.evtatia.islandcore

import org.bukkit.Bukkit
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import standin.StandInCommandMap
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream

class StartTest : ServerTest() {
    @Test
    fun `the plug-in enables with its commands, island world, schematic and saved settings`() {
        // Reads the server's private commandMap field by reflection and casts it to
        // StandInCommandMap, so commands can be looked up by name; a different field name or type
        // fails here, before any command is checked.
        val commands = Bukkit.getServer().javaClass.getDeclaredField("commandMap").apply { isAccessible = true }.get(Bukkit.getServer()) as StandInCommandMap
        for (name in listOf("create", "home", "visit", "islandban", "invite", "accept", "setwarp", "members", "menu", "islandadmin"))
            assertNotNull(commands.getCommand(name), name)
        // The alias must resolve on its own, although it is not in the list above.
        assertNotNull(commands.getCommand("is"), "alias of /home")
        assertNotNull(Bukkit.getWorld("world_island"))
        val folder = File(dir, "plugins/IslandCore")
        for (file in listOf("config.json", "schematics.json", "schematics/island.schem")) assertTrue(File(folder, file).exists(), file)
        // The class is loaded through the plug-in's own class loader, so the check is against the
        // class that was actually enabled, not one of the same name loaded by the test.
        assertTrue(plugin.javaClass.classLoader.loadClass("com.evtatia.islandcore.IslandCore").isInstance(plugin))
        val steve = join("Steve").also { it.run("/menu") }
        assertEquals("SkyBlock GUI", steve.screen)
        // Stopping the server must close the open menu, which turns the screen back to Crafting,
        // and must write the island locations to disk.
        ex.stop()
        assertEquals("Crafting", steve.screen)
        assertTrue(File(folder, "islandlocationmanager.json").exists())
        // ex now holds the new server, and the island world comes back under the same name.
        ex = example.ExampleServer.start(dir)
        assertEquals("world_island", Bukkit.getWorld("world_island")!!.name)
    }

    @Test
    fun `islands are made and found in the island world the settings name`() {
        ex.stop()
        val config = File(dir, "plugins/IslandCore/config.json")
        // The settings are edited while the server is stopped. Deleting the location file means no
        // saved island location is reloaded, so both the player's teleport and the island lookup
        // must use the new world name.
        config.writeText(config.readText().replace("\"world_island\"", "\"skyworld\""))
        File(dir, "plugins/IslandCore/islandlocationmanager.json").delete()
        ex = example.ExampleServer.start(dir)
        val steve = join("Steve").also { tick(6) }
        assertEquals("skyworld", steve.location.world!!.name)
        assertEquals(islandOf(steve), islandAt(steve.location))
    }

    @Test
    fun `the example host prints what a player sees after joining again`() {
        val out = ByteArrayOutputStream()
        join("Steve").run("/close")
        // Both prints go to one buffer, yet only two non-empty lines are expected. So each print
        // must show only the messages received since the player last joined: the close message
        // once, then the open message once.
        ex.print(PrintStream(out))
        ex.quit("Steve")
        join("Steve").run("/open")
        ex.print(PrintStream(out))
        assertEquals(listOf("[Steve] Your island is now closed.", "[Steve] Your island is now opened for visitors."), out.toString().lines().filter { it.isNotEmpty() })
    }
}
