package com.evtatia.islandcore.listenersv2

import com.destroystokyo.paper.event.player.PlayerPickupExperienceEvent
import com.evtatia.islandcore.IslandCore
import com.evtatia.islandcore.islands.islandmanager.IslandManager
import com.evtatia.islandcore.permissions.PermissionFlag
import com.evtatia.skyblockapi.user.User
import com.evtatia.skyblockapi.user.UserExtensions.asPlayer
import com.evtatia.skyblockapi.user.UserExtensions.sendColoured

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
import org.bukkit.entity.Player
import org.bukkit.entity.Projectile
import org.bukkit.entity.PufferFish
import org.bukkit.entity.Shulker
import org.bukkit.entity.Slime
import org.bukkit.entity.Snowman
import org.bukkit.entity.WaterMob
import org.bukkit.event.Event
import org.bukkit.event.Listener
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
import org.bukkit.event.entity.ProjectileLaunchEvent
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
import org.bukkit.event.world.PortalCreateEvent

open class ListenersManager : Listener {
    val plugin = IslandCore.instance
    private val skyblockAPI = plugin.skyblockAPI
    val im = IslandManager.instance

    /**
     * Checks whether the user has the specified permission on the island at the given location.
     * Admins always pass. Outside island worlds the check fails without cancelling the event;
     * when there is no island at the location or the permission is missing, the event is cancelled.
     *
     * @param e The event being checked.
     * @param user The user whose island permissions are being checked.
     * @param loc The location of the island to check; if null, the user is sent to spawn.
     * @param permission The specific permission to check for on the island.
     * @param message The message to send to the user if the check fails.
     * @return A boolean indicating whether the user is allowed to perform the action.
     */
    fun checkIsland(e: Event, user: User, loc: Location?, permission: PermissionFlag, message: String): Boolean {
        // A missing location is treated as an error state for the player, not as a denial. The
        // event is left uncancelled, and the player is moved to spawn only if asPlayer() resolves.
        if (loc == null) {
            user.sendColoured("&cThere's been an error while trying to perform an operation.")
            user.sendColoured("&cYou are being teleported to the spawn location.")
            user.asPlayer()?.teleport(skyblockAPI.spawn.location)
            return false
        }

        // The admin bypass comes before the island-world test, so admins pass even outside island
        // worlds. A user with no online player gets null here and falls through to the normal
        // checks.
        if (user.asPlayer()?.hasPermission("hyperiol.islandcore.admin") == true) return true
        // Outside island worlds the method returns false without cancelling or messaging. Callers
        // must treat false here as "not governed by island rules", not as "denied".
        if (!im.isIslandWorld(loc)) {
            return false
        }
        val island = im.getIslandViaLocation(loc)

        val uniqueId = user.uniqueId

        // Inside an island world but on no island, non-admins are always denied and the event is
        // cancelled.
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

    /**
     * Sends a message to a user, at most once every 5 seconds.
     * This decision is based on the time since the last message was sent.
     *
     * @param uniqueId The unique identifier of the user.
     * @param message The message to be sent.
     * @param user The user to whom the message will be sent.
     * @return False if the message is empty, true otherwise.
     */
    fun shouldSendMessage(uniqueId: UUID, message: String, user: User): Boolean {
        // An empty message suppresses the user-facing text only; checkIsland still cancels the
        // event after this returns false.
        if (message == "") return false
        var lastMessageTime = messages[uniqueId]
        if (lastMessageTime == null) {
            messages[uniqueId] = System.currentTimeMillis()
            lastMessageTime = System.currentTimeMillis()
            user.sendColoured(message)
        }

        // Measured from the stored send time. On a first call the line above has just sent the
        // message and set lastMessageTime to now, so the difference is about 0 and this branch
        // does not send a second copy in the same call.
        if (System.currentTimeMillis() - lastMessageTime > 5000) {
            user.sendColoured(message)
            messages[user.uniqueId] = System.currentTimeMillis()
        }
        return true
    }

    /**
     * Keyed by player UUID and never pruned here, so an entry stays for every player who was ever
     * denied with a non-empty message. It is a plain mutable map, so it expects calls on one
     * thread only.
     */
    private var messages = mutableMapOf<UUID, Long>()

    /**
     * Cancels the given event if it is one of the handled types.
     * Egg throws are not cancelled; the egg is made not to hatch instead.
     *
     * @param e An event to be canceled.
     */
    private fun cancelEvent(e: Event) {
        // A type that is not listed here falls through untouched, so checkIsland returns false
        // while the event still goes ahead. A new event type fed to checkIsland needs its own
        // branch here. Egg throws are only stopped from hatching; the egg itself is still thrown.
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
            is ProjectileLaunchEvent -> e.isCancelled = true
            is PortalCreateEvent -> e.isCancelled = true
        }
    }

    /**
     * Checks if a given entity is a passive entity.
     * Passive entities include types such as cows, pigs, sheep, etc.
     *
     * @param entity The entity to check.
     * @return A boolean indicating whether the entity is a passive entity.
     */
    fun isPassiveEntity(entity: Entity): Boolean {
        // Pufferfish are excluded here and listed in isHostileEntity instead, so the two checks do
        // not overlap for them.
        return entity is Animals || entity is IronGolem || entity is Snowman
                || (entity is WaterMob && entity !is PufferFish) || entity is Bat || entity is Allay
    }

    /**
     * Checks if a given entity is a hostile entity.
     * Hostile entities include types such as zombies, skeletons, etc.
     *
     * @param entity The entity to check.
     * @return A boolean indicating whether the entity is a hostile entity.
     */
    fun isHostileEntity(entity: Entity?): Boolean {
        // Accepts null and returns false for it, because every `is` test fails on null.
        return entity is Monster || entity is Flying || entity is Slime
                || entity is Shulker || entity is EnderDragon || entity is PufferFish
    }

    /**
     * The player behind a damager or remover: the player itself, or the shooter of a projectile.
     */
    fun playerOf(entity: Entity?): Player? = if (entity is Projectile) entity.shooter as? Player else entity as? Player
}
