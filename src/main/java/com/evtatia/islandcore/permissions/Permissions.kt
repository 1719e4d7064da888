/*
 * Holds one set of per-role flag maps for operator, member, coop and visitor. Each map is filled
 * at construction from the matching default list in the plugin's PermissionsManager, with every
 * default flag mapped to true.
 */
package com.evtatia.islandcore.permissions

import com.evtatia.islandcore.IslandCore
import java.util.concurrent.ConcurrentHashMap

class Permissions {
    var operatorPermissions: ConcurrentHashMap<PermissionFlag, Boolean> = ConcurrentHashMap()
    var memberPermissions: ConcurrentHashMap<PermissionFlag, Boolean> = ConcurrentHashMap()
    var coopPermissions: ConcurrentHashMap<PermissionFlag, Boolean> = ConcurrentHashMap()
    var visitorPermissions: ConcurrentHashMap<PermissionFlag, Boolean> = ConcurrentHashMap()

    init {
        // IslandCore.instance and its permissionsManager must already exist before any Permissions
        // is constructed.
        val pm: PermissionsManager = IslandCore.instance.permissionsManager
        initialize(operatorPermissions, pm.defaultOperatorPermissions)
        initialize(memberPermissions, pm.defaultMemberPermissions)
        initialize(coopPermissions, pm.defaultCoopPermissions)
        initialize(visitorPermissions, pm.defaultVisitorPermissions)
    }

    private fun initialize(permissionMap: MutableMap<PermissionFlag, Boolean>, defaultPermissions: List<PermissionFlag>) {
        // putIfAbsent keeps any entry that is already there, and flags that are not in the list
        // stay absent rather than being set to false.
        defaultPermissions.forEach { flag -> permissionMap.putIfAbsent(flag, true) }
    }
}
