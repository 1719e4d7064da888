// Stand-in for SkyblockAPI's user.UserExtensions, written for IslandCore's calls.
package com.evtatia.skyblockapi.user

import com.evtatia.skyblockapi.SkyblockAPI
import org.bukkit.OfflinePlayer
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player
import java.util.UUID

object UserExtensions {
    private val users get() = SkyblockAPI.instance.userManager

    fun UUID.asUser(): User? = users.getUser(this)

    fun String.asUser(): User? = users.getUser(this)

    fun CommandSender.asUser(): User? = if (this is Player) users.getUser(uniqueId) else null

    fun User.asPlayer(): Player? = asPlayer()

    fun User.asOfflinePlayer(): OfflinePlayer = asOfflinePlayer()

    fun User.sendColoured(message: String) = sendColoured(message)

    val String.isRegistered: Boolean get() = asUser() != null
}
