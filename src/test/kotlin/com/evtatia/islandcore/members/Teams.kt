package com.evtatia.islandcore.members

import com.evtatia.islandcore.ServerTest
import standin.StandInPlayer

/** Members and coops made through the plug-in's own commands, and what the open screen shows. */
abstract class Teams : ServerTest() {
    /** A player without an island and without admin rights: an admin deletes the island it got and comes back as a plain player. */
    fun islandless(name: String): StandInPlayer {
        admin(name).run("/delete")
        ex.server.quit(name)
        return join(name)
    }

    fun member(owner: StandInPlayer, name: String) = team(owner, islandless(name), "member")

    fun coop(owner: StandInPlayer, name: String) = team(owner, join(name), "coop")

    private fun team(owner: StandInPlayer, p: StandInPlayer, type: String): StandInPlayer {
        owner.run("/invite $type ${p.name}")
        p.run("/accept ${owner.name}")
        tick(6)
        return p
    }

    /** Display name of the item in a slot of the open screen, colours stripped ("" for none). */
    fun StandInPlayer.name(slot: Int): String =
        openInventory.topInventory.getItem(slot)?.itemMeta?.displayName?.replace(Regex("§."), "")?.trim() ?: ""

    fun StandInPlayer.lore(slot: Int): List<String> =
        openInventory.topInventory.getItem(slot)!!.itemMeta.lore!!.map { it.replace(Regex("§."), "") }

    /** The slot whose item name starts with the text. */
    fun StandInPlayer.slotOf(text: String): Int =
        (0 until openInventory.topInventory.size).first { name(it).startsWith(text) }

    fun StandInPlayer.open(command: String, vararg slots: Int): String {
        run(command)
        slots.forEach { click(it) }
        return screen
    }
}
