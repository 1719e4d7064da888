package com.evtatia.islandcore.members

import com.evtatia.islandcore.ServerTest
import standin.StandInPlayer

/** Members and coops made through the plug-in's own commands, and what the open screen shows. */
abstract class Teams : ServerTest() {
    /**
     * Joins a new player and makes them a coop through the owner's invite, the same way members
     * are made.
     */
    fun coop(owner: StandInPlayer, name: String) = owner.invite("coop", join(name))

    /** Display name of the item in a slot of the open screen, colours stripped ("" for none). */
    fun StandInPlayer.name(slot: Int): String = label(slot)?.trim() ?: ""

    /** The slot whose item name starts with the text. */
    fun StandInPlayer.slotOf(text: String): Int =
        (0 until openInventory.topInventory.size).first { name(it).startsWith(text) }

    /**
     * Clicks the slots in order on whatever screen each click leaves open; for example,
     * open("/members", 11, 15) promotes the member in slot 11.
     */
    fun StandInPlayer.open(command: String, vararg slots: Int): String {
        run(command)
        slots.forEach { click(it) }
        return screen
    }
}
