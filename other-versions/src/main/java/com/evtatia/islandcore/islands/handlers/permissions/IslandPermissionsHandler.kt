/*
 * Decides whether a user may perform a flagged action on an island and records permission changes.
 * Each role's flag map is built lazily on first access from stored values plus role defaults.
 * hasPermission picks maps by the user's standing (owner, operator, member, coop or visitor).
 * setPermission writes to those maps and queues the change in dirtyPermissions with isDirty set.
 */
package com.evtatia.islandcore.islands.handlers.permissions

import com.evtatia.islandcore.IslandCore
import com.evtatia.islandcore.islands.Island
import com.evtatia.islandcore.islands.data.IslandDataLoader
import com.evtatia.skyblockapi.user.Role
import com.evtatia.skyblockapi.user.User
import java.util.concurrent.ConcurrentHashMap

class IslandPermissionsHandler(
    private val island: Island,
    private val dataLoader: IslandDataLoader,
    internal var isDirty: Boolean = false,
    internal val dirtyPermissions: MutableList<IslandPermissionData> = mutableListOf(),
) {

    private val permissionsManager by lazy { IslandCore.getInstance().permissionsManager }

    internal val operatorPermissions by lazy {
        initialize(Role.Operator)
    }

    internal val memberPermissions by lazy {
        initialize(Role.Member)
    }

    internal val coopPermissions by lazy {
        initialize(Role.Coop)
    }

    internal val visitorPermissions by lazy {
        initialize(Role.Visitor)
    }

    // Loads stored permissions for the role and grants any missing defaults
    private fun initialize(role: Role): ConcurrentHashMap<PermissionFlag, Boolean> {
        // A null load starts an empty map; defaults are then added as true only where no stored
        // value exists, so saved settings win.
        val permissions = dataLoader.loadPermissions(island, role) ?: ConcurrentHashMap()
        permissionsManager.defaultPermissions[role]?.forEach { permissions.putIfAbsent(it, true) }
        return permissions
    }

    fun hasPermission(user: User, permission: PermissionFlag): Boolean {
        if (island.memberHandler.isMember(user)) {
            val member = island.memberHandler.getMember(user) ?: return false

            if (member.isOwner()) return true
            // Operators are allowed any flag absent from their map.
            if (member.isOperator()) return operatorPermissions.getOrDefault(permission, true)

            // A flag missing here is allowed only if the operator map also lacks it; e.g. missing
            // here but false for operators means denied.
            return memberPermissions[permission] ?: (operatorPermissions[permission] == null)
        }

        // Coop users fall back to the visitor value, then to denied.
        if (island.coopHandler.isCoop(user.uniqueId)) {
            return coopPermissions[permission]
                ?: visitorPermissions.getOrDefault(permission, false)
        }

        return visitorPermissions.getOrDefault(permission, false)
    }

    fun setPermission(role: Role, flag: PermissionFlag, value: Boolean): Island {
        when(role) {
            Role.Visitor -> {
                visitorPermissions[flag] = value
            }
            Role.Coop -> {
                coopPermissions[flag] = value
            }
            Role.Member -> {
                memberPermissions[flag] = value
            }
            Role.Operator -> {
                operatorPermissions[flag] = value
            }
            // Owner changes are neither stored nor queued, since owners are always granted.
            Role.Owner -> return island
        }

        // Dropping any earlier entry for this flag leaves one pending record per flag, holding the
        // latest value.
        dirtyPermissions.removeIf { it.permissionFlag == flag }
        dirtyPermissions.add(IslandPermissionData(island.uniqueId, flag, value))
        isDirty = true

        return island
    }

}
