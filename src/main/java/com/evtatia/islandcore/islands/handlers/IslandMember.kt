/*
 * Records one member's role on an island. changeRole sets the role on the matching user, when
 * asUser finds one, and on this record. isOperator and isOwner test for one exact role, so an
 * owner is not an operator. asPlayer returns null while the member is offline.
 */
package com.evtatia.islandcore.islands.handlers

import com.evtatia.skyblockapi.user.Role
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import java.util.UUID
import org.bukkit.Bukkit
import org.bukkit.entity.Player

class IslandMember(
    val islandId: Int,
    val uniqueId: UUID,
    var role: Role,
    val name: String,
    val timeStamp: Long = System.currentTimeMillis()
) {

    val isOperator: Boolean
        get() = this.role == Role.Operator

    val isOwner: Boolean
        get() = this.role == Role.Owner

    fun changeRole(newRole: Role) {
        uniqueId.asUser()?.role = newRole
        this.role = newRole
    }

    fun asPlayer(): Player? {
        return Bukkit.getPlayer(this.uniqueId)
    }
}
