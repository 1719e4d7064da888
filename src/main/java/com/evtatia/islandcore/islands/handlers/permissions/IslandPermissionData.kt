/*
 * One changed permission flag value for an island, queued by setPermission.
 */
package com.evtatia.islandcore.islands.handlers.permissions

data class IslandPermissionData(
    val islandId: Int,
    val permissionFlag: PermissionFlag,
    val value: Boolean
)
