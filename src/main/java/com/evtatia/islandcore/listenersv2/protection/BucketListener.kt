/*
 * Checks bucket and bowl use against island permission flags. Each handler works out the location
 * and PermissionFlag that apply, then passes them to checkIsland along with the event, the
 * player's user and a deny message. Emptying is checked at the block the liquid lands in and
 * filling at the clicked block. Scooping and bowl filling are checked at the creature's location.
 * Players for whom asUser gives null get no check, and the last two handlers each receive every
 * PlayerInteractEntityEvent and test it independently.
 */
package com.evtatia.islandcore.listenersv2.protection

import com.evtatia.islandcore.listenersv2.ListenersManager
import com.evtatia.islandcore.permissions.PermissionFlag
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import org.bukkit.Material
import org.bukkit.entity.Axolotl
import org.bukkit.entity.Fish
import org.bukkit.entity.MushroomCow
import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority
import org.bukkit.event.player.PlayerBucketEmptyEvent
import org.bukkit.event.player.PlayerBucketFillEvent
import org.bukkit.event.player.PlayerInteractEntityEvent
import org.bukkit.inventory.EquipmentSlot

class BucketListener : ListenersManager() {

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    fun onBucketEmpty(e: PlayerBucketEmptyEvent) {
        // The liquid goes into the neighbour on the clicked face, not into the clicked block:
        // clicking the top face of a block at y 64 checks the block at y 65.
        val dumpBlock = e.blockClicked.getRelative(e.blockFace)
        val p = e.player

        p.asUser()?.apply {
            checkIsland(e, this, dumpBlock.location, PermissionFlag.USE_BUCKETS, "&cYou can't use buckets on this island.")
        } ?: return
    }


    /**
     * Unlike the other handlers here, this one has no ignoreCancelled, so it also runs for fills
     * that an earlier listener already cancelled.
     */
    @EventHandler(priority = EventPriority.LOW)
    fun onBucketFill(e: PlayerBucketFillEvent) {
        val p = e.player
        val location = e.blockClicked.location
        // The item is the bucket the fill results in, so its type says what is being collected;
        // when it is null, no check runs.
        val itemStack = e.itemStack ?: return

        p.asUser()?.apply {
            // Example: filling from a lava source results in LAVA_BUCKET and checks COLLECT_LAVA,
            // while any result not listed falls back to USE_BUCKETS.
            when (itemStack.type) {
                Material.LAVA_BUCKET -> checkIsland(e, this, location, PermissionFlag.COLLECT_LAVA, "&cYou can't collect lava on this island.")
                Material.WATER_BUCKET -> checkIsland(e, this, location, PermissionFlag.COLLECT_WATER, "&cYou can't collect water on this island.")
                Material.POWDER_SNOW_BUCKET -> checkIsland(e, this, location, PermissionFlag.COLLECT_POWDERED_SNOW, "&cYou can't collect powdered snow on this island.")
                Material.MILK_BUCKET -> checkIsland(e, this, location, PermissionFlag.MILK_COWS, "&cYou can't milk cows on this island.")
                else -> checkIsland(e, this, location, PermissionFlag.USE_BUCKETS, "&cYou can't use buckets on this island.")
            }

        } ?: return
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    fun onTropicalFishScooping(e: PlayerInteractEntityEvent) {
        val p = e.player
        p.asUser()?.apply {
            // The water bucket counts in the hand that fired this event, main or off hand.
            val held = if (e.hand == EquipmentSlot.OFF_HAND) p.inventory.itemInOffHand else p.inventory.itemInMainHand
            // Fish and axolotls share the USE_BUCKETS flag and differ only in the message; any
            // other entity, or any item other than a water bucket, gets no check.
            if (e.rightClicked is Fish && held.type == Material.WATER_BUCKET) {
                checkIsland(e, this, e.rightClicked.location, PermissionFlag.USE_BUCKETS, "&cYou can't scoop fishes on this island.")
            } else if (e.rightClicked is Axolotl && held.type == Material.WATER_BUCKET) {
                checkIsland(e, this, e.rightClicked.location, PermissionFlag.USE_BUCKETS, "&cYou can't catch axolotl on this island.")
            }
        } ?: return
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    fun onBowlFill(e: PlayerInteractEntityEvent) {
        val p = e.player
        p.asUser()?.apply {
            // A bowl on a mooshroom, in the hand that fired this event, is gated by the same flag as
            // milking with a bucket.
            val held = if (e.hand == EquipmentSlot.OFF_HAND) p.inventory.itemInOffHand else p.inventory.itemInMainHand
            if (e.rightClicked is MushroomCow && held.type == Material.BOWL) {
                checkIsland(e, this, e.rightClicked.location, PermissionFlag.MILK_COWS, "&cYou can't milk cows on this island.")
            }
        } ?: return
    }
}
