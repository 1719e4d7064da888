/*
 * Guards player actions on islands for event listeners. checkIsland decides whether a user may act
 * at a location under a permission flag. When the user may not, it throttles a denial message
 * through shouldSendMessage, which keeps per-user send times in messages, and then cancels the
 * event through cancelEvent. Holders of the admin permission skip the check, and locations outside
 * island worlds are rejected without a message or cancellation. isPassiveEntity and
 * isHostileEntity sort entities by their Bukkit type.
 */
package com.evtatia.islandcore.listenersv2

import com.destroystokyo.paper.event.player.PlayerPickupExperienceEvent
import com.evtatia.islandcore.IslandCore
import com.evtatia.islandcore.islands.islandmanager.IslandManager
import com.evtatia.islandcore.permissions.PermissionFlag
import com.evtatia.skyblockapi.user.User
import com.evtatia.skyblockapi.user.UserExtensions.asPlayer
import com.evtatia.skyblockapi.user.UserExtensions.sendColoured
import java.util.LinkedHashMap
import java.util.UUID
import org.bukkit.Location
import org.bukkit.entity.Allay
import org.bukkit.entity.Animals
import org.bukkit.entity.Bat
import org.bukkit.entity.EnderDragon
import org.bukkit.entity.Entity
import org.bukkit.entity.Flying
import org.bukkit.entity.IronGolem
import org.bukkit.entity.Monster
import org.bukkit.entity.PufferFish
import org.bukkit.entity.Shulker
import org.bukkit.entity.Slime
import org.bukkit.entity.Snowman
import org.bukkit.entity.WaterMob
import org.bukkit.event.Event
import org.bukkit.event.block.BlockBreakEvent
import org.bukkit.event.block.BlockFromToEvent
import org.bukkit.event.block.BlockPlaceEvent
import org.bukkit.event.block.BlockReceiveGameEvent
import org.bukkit.event.block.EntityBlockFormEvent
import org.bukkit.event.entity.EntityDamageByEntityEvent
import org.bukkit.event.entity.EntityInteractEvent
import org.bukkit.event.entity.EntityPickupItemEvent
import org.bukkit.event.entity.EntityShootBowEvent
import org.bukkit.event.entity.EntityTargetEvent
import org.bukkit.event.entity.EntityTargetLivingEntityEvent
import org.bukkit.event.entity.EntityToggleGlideEvent
import org.bukkit.event.entity.PlayerLeashEntityEvent
import org.bukkit.event.entity.PotionSplashEvent
import org.bukkit.event.entity.ProjectileHitEvent
import org.bukkit.event.entity.SheepDyeWoolEvent
import org.bukkit.event.hanging.HangingBreakByEntityEvent
import org.bukkit.event.hanging.HangingPlaceEvent
import org.bukkit.event.inventory.InventoryClickEvent
import org.bukkit.event.inventory.InventoryOpenEvent
import org.bukkit.event.player.PlayerBucketEmptyEvent
import org.bukkit.event.player.PlayerBucketFillEvent
import org.bukkit.event.player.PlayerDropItemEvent
import org.bukkit.event.player.PlayerEggThrowEvent
import org.bukkit.event.player.PlayerFishEvent
import org.bukkit.event.player.PlayerInteractAtEntityEvent
import org.bukkit.event.player.PlayerInteractEntityEvent
import org.bukkit.event.player.PlayerInteractEvent
import org.bukkit.event.player.PlayerMoveEvent
import org.bukkit.event.player.PlayerPortalEvent
import org.bukkit.event.player.PlayerShearEntityEvent
import org.bukkit.event.player.PlayerTakeLecternBookEvent
import org.bukkit.event.player.PlayerTeleportEvent
import org.bukkit.event.player.PlayerUnleashEntityEvent
import org.bukkit.event.vehicle.VehicleDamageEvent

object ListenerUtil {

    private val main = IslandCore.getInstance()
    /**
     * Shared singletons are read once, when this object is first used.
     */
    private val im = IslandManager.getInstance()
    private val skyblockAPI = main.skyblockAPI
    /**
     * Last denial-message time in epoch milliseconds, keyed by user UUID; entries are only added
     * or overwritten here, never removed.
     */
    private var messages: MutableMap<UUID, Long> = LinkedHashMap()

    /**
     * Returns true when the action is allowed. On false, the event has been cancelled only on the
     * no-island and no-permission paths, so callers must act on the return value themselves.
     */
    fun checkIsland(e: Event, user: User, loc: Location?, permission: PermissionFlag, message: String): Boolean {
        // With no location the user is sent to spawn and false is returned, but the event is left
        // uncancelled.
        if (loc == null) {
            user.sendColoured("&cThere's been an error while trying to perform an operation.")
            user.sendColoured("&cYou are being teleported to the spawn location.")
            user.asPlayer()?.teleport(skyblockAPI.spawn.location)
            return false
        }

        val player = user.asPlayer()
        // Checked before the world test, so an admin is allowed even outside island worlds.
        if (player?.hasPermission("hyperiol.islandcore.admin") == true) return true

        // Outside island worlds the result is false with no message and no cancellation.
        if (!im.isIslandWorld(loc)) return false

        val island = im.getIslandViaLocation(loc)
        val uniqueId = user.uniqueId

        // A location in an island world that belongs to no island is denied the same way as a
        // missing permission.
        if (island == null) {
            shouldSendMessage(uniqueId, message, user)
            cancelEvent(e)
            return false
        }

        if (!island.hasPermission(user, permission)) {
            shouldSendMessage(uniqueId, message, user)
            cancelEvent(e)
            return false
        }
        return true
    }

    // Sends the message at most once every five seconds per user
    private fun shouldSendMessage(uniqueId: UUID, message: String, user: User): Boolean {
        // An empty message sends nothing, records no time and returns false.
        if (message != "") {
            var lastMessageTime = messages[uniqueId]
            // First denial for this user: store now and send at once. lastMessageTime is then set
            // to now, so the check below gives about zero and does not send a second copy.
            if (lastMessageTime == null) {
                messages[uniqueId] = System.currentTimeMillis()
                lastMessageTime = System.currentTimeMillis()
                user.sendColoured(message)
            }
            // For example, with a last send at 1000 ms, a denial at 5000 ms gives 4000 and is
            // silent, while one at 7000 ms gives 6000, sends, and stores 7000.
            if (System.currentTimeMillis() - lastMessageTime > 5000L) {
                user.sendColoured(message)
                messages[user.uniqueId] = System.currentTimeMillis()
            }
            return true
        }
        return false
    }

    /**
     * Only the listed event types are changed. Any other event passes through untouched, so adding
     * a new guarded event type needs a new branch here. PlayerEggThrowEvent has no cancel flag, so
     * its egg is stopped from hatching instead.
     */
    private fun cancelEvent(e: Event) {
        when (e) {
            is PlayerShearEntityEvent -> e.isCancelled = true
            is BlockReceiveGameEvent -> e.isCancelled = true
            is PlayerPortalEvent -> e.isCancelled = true
            is PotionSplashEvent -> e.isCancelled = true
            is PlayerInteractEvent -> e.isCancelled = true
            is BlockBreakEvent -> e.isCancelled = true
            is BlockFromToEvent -> e.isCancelled = true
            is HangingBreakByEntityEvent -> e.isCancelled = true
            is VehicleDamageEvent -> e.isCancelled = true
            is EntityDamageByEntityEvent -> e.isCancelled = true
            is ProjectileHitEvent -> e.isCancelled = true
            is PlayerInteractAtEntityEvent -> e.isCancelled = true
            is PlayerBucketEmptyEvent -> e.isCancelled = true
            is PlayerBucketFillEvent -> e.isCancelled = true
            is PlayerInteractEntityEvent -> e.isCancelled = true
            is SheepDyeWoolEvent -> e.isCancelled = true
            is PlayerEggThrowEvent -> e.isHatching = false
            is EntityToggleGlideEvent -> e.isCancelled = true
            is PlayerTeleportEvent -> e.isCancelled = true
            is EntityTargetLivingEntityEvent -> e.isCancelled = true
            is PlayerFishEvent -> e.isCancelled = true
            is EntityShootBowEvent -> e.isCancelled = true
            is InventoryOpenEvent -> e.isCancelled = true
            is InventoryClickEvent -> e.isCancelled = true
            is PlayerDropItemEvent -> e.isCancelled = true
            is EntityPickupItemEvent -> e.isCancelled = true
            is PlayerLeashEntityEvent -> e.isCancelled = true
            is PlayerUnleashEntityEvent -> e.isCancelled = true
            is HangingPlaceEvent -> e.isCancelled = true
            is BlockPlaceEvent -> e.isCancelled = true
            is PlayerTakeLecternBookEvent -> e.isCancelled = true
            is PlayerMoveEvent -> e.isCancelled = true
            is EntityInteractEvent -> e.isCancelled = true
            is EntityBlockFormEvent -> e.isCancelled = true
            is PlayerPickupExperienceEvent -> e.isCancelled = true
            is EntityTargetEvent -> e.isCancelled = true
        }
    }

    /**
     * Water mobs count as passive except pufferfish, which isHostileEntity lists instead.
     */
    fun isPassiveEntity(entity: Entity): Boolean {
        return entity is Animals ||
                entity is IronGolem ||
                entity is Snowman ||
                (entity is WaterMob && entity !is PufferFish) ||
                entity is Bat ||
                entity is Allay
    }

    /**
     * Accepts null, for which every type test fails and the result is false.
     */
    fun isHostileEntity(entity: Entity?): Boolean {
        return entity is Monster ||
                entity is Flying ||
                entity is Slime ||
                entity is Shulker ||
                entity is EnderDragon ||
                entity is PufferFish
    }


}
