// Stand-in for NetworkAPI's util.Utils, written for IslandCore's calls.
package com.evtatia.networkapi.util

import org.bukkit.command.CommandSender
import org.bukkit.entity.Player
import java.text.SimpleDateFormat
import java.util.Date

object Utils {
    private val colourCode = Regex("&([0-9a-fk-orA-FK-OR])")

    private fun colour(text: String) = text.replace(colourCode) { "§" + it.groupValues[1].lowercase() }

    fun CommandSender.sendColoured(message: String) = sendMessage(colour(message))

    fun sendColoured(player: Player, message: String) = player.sendColoured(message)

    fun Player.sendColouredTitle(title: String, subtitle: String) = sendTitle(colour(title), colour(subtitle), 10, 70, 20)

    fun toDate(millis: Long): String = SimpleDateFormat("yyyy/MM/dd HH:mm").format(Date(millis))
}
