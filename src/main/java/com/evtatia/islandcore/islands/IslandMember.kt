/*
 * Holds an island member's id and role, and stamps the join date and time when the object is
 * created.
 */
package com.evtatia.islandcore.islands

import com.evtatia.skyblockapi.user.Role
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import org.bukkit.Bukkit
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID

class IslandMember(var uniqueId: UUID, var role: Role)
{
    /**
     * Both join values are taken at construction, so building a member again resets them; the date
     * uses the JVM's default time zone.
     */
    val joinDate: String = SimpleDateFormat("yyyy/MM/dd").format(Date())
    val joinTimeMillis = System.currentTimeMillis()

    fun isOperator() = role == Role.Operator

    fun isOwner() = role == Role.Owner

    fun changeRole(newRole: Role)
    {
       // The user record is updated only if the id resolves to a user; if it does not, the local
       // role still changes.
       uniqueId.asUser()?.role = newRole

       role = newRole
    }

    fun name() = Bukkit.getOfflinePlayer(uniqueId).name
}
