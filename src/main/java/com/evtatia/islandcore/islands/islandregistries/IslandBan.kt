/*
 * Records a banned player's UUID and when the ban was made, as epoch milliseconds and a yyyy/MM/dd
 * date.
 */
package com.evtatia.islandcore.islands.islandregistries

import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID

class IslandBan(
    val uniqueId: UUID
) {
    val banTimeInMills: Long = System.currentTimeMillis()
    val banDate: String = SimpleDateFormat("yyyy/MM/dd").format(Date())
}
