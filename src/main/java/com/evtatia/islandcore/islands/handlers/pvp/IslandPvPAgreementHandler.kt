/*
 * Tracks which players on an island have opted into PvP. A fight between two players is allowed
 * only when both have opted in.
 */
package com.evtatia.islandcore.islands.handlers.pvp

import com.evtatia.islandcore.islands.Island
import com.evtatia.skyblockapi.user.User
import java.util.UUID
import org.bukkit.entity.Entity
import org.bukkit.entity.Player

class IslandPvPAgreementHandler(val island: Island, val agreedUpon: MutableList<UUID> = mutableListOf(), val pvp: Boolean = false) {
    fun addPlayer(user: User): Boolean {
        return agreedUpon.add(user.uniqueId)
    }
    fun canFight(attacker: Entity, victim: Entity): Boolean {
        if (victim !is Player) return true
        // Non-player victims already passed above. Here both IDs must be listed, so if only the
        // attacker is listed the result is false.
        return agreedUpon.containsAll(listOf(attacker.uniqueId, victim.uniqueId))
    }
    fun removeFromPvP(user: User) {
        agreedUpon.removeIf { it == user.uniqueId }
    }
}
