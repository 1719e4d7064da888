/*
 * One ban entry, whose timeStamp defaults to creation time in epoch milliseconds.
 */
package com.evtatia.islandcore.islands.handlers

import java.util.UUID

class IslandBan(
    val islandId: Int,
    val uniqueId: UUID,
    val name: String,
    val timeStamp: Long = System.currentTimeMillis()
)
