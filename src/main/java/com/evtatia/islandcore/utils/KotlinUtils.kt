/*
 * Kotlin extension helpers for display text and region checks: enum constants become title-case
 * words, positions become comma-separated coordinates, a location is tested against X/Z corners,
 * and epoch-millisecond timestamps become elapsed-time phrases. The @JvmName wrappers expose two
 * of these as plain static functions for Java callers. Both time helpers measure from the current
 * clock, so their output changes between calls.
 */
package com.evtatia.islandcore.utils

import com.sk89q.worldedit.math.BlockVector3
import org.bukkit.Location
import java.time.Duration
import java.time.Instant
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min

/**
 * Example: DIAMOND_BLOCK splits into DIAMOND and BLOCK, and each part is lowercased and then
 * capitalized, giving "Diamond Block".
 */
fun Enum<*>.getFormattedName(): String {
    return name.split("_")
        .joinToString(" ") { part ->
            part.lowercase().replaceFirstChar {
                it.uppercase()
            }
        }
}

@JvmName("formattedNameOf") fun getFormattedName(e: Enum<*>) = e.getFormattedName()

fun BlockVector3.toPositionString(): String {
    return "${this.x}, ${this.y}, ${this.z}"
}

/**
 * The corners can come in either order because min and max sort each axis. Bounds are inclusive,
 * and the world must match pos1's world.
 */
fun Location.isInBoundriesOf(pos1: Location, pos2: Location): Boolean {
    // Only X and Z come from the corners; the Y bounds are fixed at -67..200.
    val x1 = pos1.x
    val y1 = -67.0
    val z1 = pos1.z
    val x2 = pos2.x
    val y2 = 200.0
    val z2 = pos2.z
    return x in min(x1, x2)..max(x1, x2) &&
            y in min(y1, y2)..max(y1, y2) &&
            z in min(z1, z2)..max(z1, z2) &&
            this.world == pos1.world
}

/**
 * Uses the default locale, so the decimal separator may be a comma; 2.36.toDecimal(1) gives "2.4"
 * in most locales.
 */
fun Double.toDecimal(decimal: Int) = "%.${decimal}f".format(this)

fun Location.toLocationString(): String {
    return "${x.toDecimal(1)}, ${y.toDecimal(1)}, ${z.toDecimal(1)}"
}

/**
 * Reports only the largest whole unit elapsed, truncated: 90 minutes ago gives "1 hours" and 30
 * seconds ago gives "30 seconds".
 */
fun Long.toTimeAgo(): String {
    val now = Instant.now()
    val past = Instant.ofEpochMilli(this)
    val duration = Duration.between(past, now)

    return when {
        duration.toDays() > 0 -> "${duration.toDays()} days"
        duration.toHours() > 0 -> "${duration.toHours()} hours"
        duration.toMinutes() > 0 -> "${duration.toMinutes()} minutes"
        else -> "${duration.toSeconds()} seconds"
    }
}

@JvmName("timeAgoOf") fun toTimeAgo(millis: Long) = millis.toTimeAgo()

/**
 * Takes an epoch-millisecond timestamp and describes the time since then, treating a year as 365
 * days and a month as 30. Each field wraps at the next larger unit. Only the first matching branch
 * adds text, so at most three units appear, and under one minute the result is an empty string.
 */
fun formatDuration(milliseconds: Long): String {
    val currentTime = System.currentTimeMillis()
    val durationMillis = currentTime - milliseconds

    val years = TimeUnit.MILLISECONDS.toDays(durationMillis) / 365
    val months = (TimeUnit.MILLISECONDS.toDays(durationMillis) / 30) % 12
    // Example: 400 days elapsed gives years 1, months 13 % 12 = 1 and days 400 % 30 = 10, so the
    // branch that names years, months and days is chosen.
    val days = TimeUnit.MILLISECONDS.toDays(durationMillis) % 30
    val hours = TimeUnit.MILLISECONDS.toHours(durationMillis) % 24
    val minutes = TimeUnit.MILLISECONDS.toMinutes(durationMillis) % 60
    val seconds = TimeUnit.MILLISECONDS.toSeconds(durationMillis) % 60

    val parts = mutableListOf<String>()

    when {
        years > 0 && months == 0L && days == 0L -> parts.add("${years} year")
        years > 0 && months > 0 && days == 0L -> parts.add("${years} ${if (years > 1) " years, " else " year, "} ${months} ${if (months > 1) " months" else " month"}")
        years > 0 && months > 0 && days > 0 -> parts.add("${years} ${if (years > 1) " years, " else " year, "} ${months} ${if (months > 1) " months, " else " month, "}${days} ${if (days > 1) " days" else " day"}")
        months > 0 && days == 0L -> parts.add("${months} month")
        months > 0 && days > 0 -> parts.add("${months} ${if (months > 1) " months, " else " month, "} ${days} ${if (days > 1) " days" else " day"}")
        days > 0 && hours == 0L -> parts.add("${days} ${if (days > 1) "days" else "day"}")
        days > 0 && hours > 0 -> parts.add("${days} ${if (days > 1) " days, " else " day, "} ${hours} ${if (hours > 1) " hours" else " hour"}")
        hours == 1L || hours > 0 && minutes == 0L -> parts.add("${hours} ${if (hours > 1) "hours" else "hour"}")
        hours > 0 && minutes > 0 -> parts.add("${hours} ${if (hours > 1) " hours, " else " hour, "}${minutes} ${if (minutes > 1) " minutes" else "minute"}")
        minutes > 0 && seconds == 0L -> parts.add("${minutes} ${if (minutes > 1) "minutes" else "minute"}")
        minutes > 0 && seconds > 0 -> parts.add("${minutes} ${if (minutes > 1) " minutes, " else " minut, "} ${seconds} ${if (seconds > 1) " seconds" else "second"}")
    }

    return parts.joinToString(" ")
}
