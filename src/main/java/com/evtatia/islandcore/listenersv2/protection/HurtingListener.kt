/*
 * Applies island permission flags to players hurting or provoking mobs, animals, villagers and
 * armor stands, and gates mob damage by player level. Direct hits and projectiles go through
 * respond. Splash potions, fishing hooks and parrot cookies are checked in their own handlers.
 * Lingering clouds and fireworks are traced back to a player through two maps. A map entry is
 * written when the cloud appears or the firework is shot, and read when that entity later deals
 * damage, so the earlier event must come first. Several handlers here receive the same
 * EntityDamageByEntityEvent.
 */
package com.evtatia.islandcore.listenersv2.protection

import com.evtatia.islandcore.IslandCore
import com.evtatia.islandcore.islands.islandmanager.IslandManager
import com.evtatia.islandcore.listenersv2.ListenersManager
import com.evtatia.islandcore.permissions.PermissionFlag
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import java.util.HashMap
import java.util.WeakHashMap
import org.bukkit.Material
import org.bukkit.entity.AbstractVillager
import org.bukkit.entity.ArmorStand
import org.bukkit.entity.Entity
import org.bukkit.entity.EntityType
import org.bukkit.entity.Firework
import org.bukkit.entity.Parrot
import org.bukkit.entity.Player
import org.bukkit.entity.Projectile
import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority
import org.bukkit.event.entity.EntityDamageByEntityEvent
import org.bukkit.event.entity.EntityDamageEvent
import org.bukkit.event.entity.EntityShootBowEvent
import org.bukkit.event.entity.EntityTargetEvent
import org.bukkit.event.entity.LingeringPotionSplashEvent
import org.bukkit.event.entity.PotionSplashEvent
import org.bukkit.event.player.PlayerFishEvent
import org.bukkit.event.player.PlayerInteractEntityEvent
import org.bukkit.inventory.EquipmentSlot

class HurtingListener : ListenersManager() {
    /**
     * Maps a lingering cloud's entity id to the player who threw the potion. The map holds strong
     * references, so each entry stays until the task scheduled in onLingeringPotionSplash removes
     * it.
     */
    private val thrownPotions = HashMap<Int, Player>()
    /**
     * Maps a firework to the entity that shot it. Weak keys let an entry disappear once nothing
     * else refers to the firework object.
     */
    private val firedFireworks = WeakHashMap<Entity, Entity>()

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    fun onEntityDamage(e: EntityDamageByEntityEvent) {
        // The else-if order settles overlaps: an entity that counts as passive is checked only
        // under HURT_ANIMALS. An entity in none of the three categories gets no permission check,
        // though the level gate below still applies.
        if (isPassiveEntity(e.entity)) {
            respond(e, e.damager, PermissionFlag.HURT_ANIMALS)
        } else if (e.entity is AbstractVillager) {
            respond(e, e.damager, PermissionFlag.HURT_VILLAGERS)
        } else if (isHostileEntity(e.entity)) {
            respond(e, e.damager, PermissionFlag.HURT_MOBS)
        }
        // The level gate only runs when the damage is still allowed, and only for a player hitting
        // directly. Projectiles and clouds skip it.
        if (!e.isCancelled) {
            val levelsManager = plugin.skyblockAPI.levelsManager
            if (e.damager !is Player)
                return
            val user = (e.damager as Player).asUser() ?: return
            val level = user.level
            if (!levelsManager.canKillAMob(level, e.entityType)) {
                e.isCancelled = true
                // The event is already cancelled at this point. A type missing from levelledMobs
                // therefore ends here cancelled and without a message.
                val requiredLevel = levelsManager.levelledMobs[e.entityType] ?: return
                levelsManager.getLevel(
                        user.level
                )
                // For example, required level 15 and user level 12 give 3, shown as "3 levels". A
                // difference of 1 gives the singular "1 level".
                val levelsNeeded = requiredLevel - user.level
                shouldSendMessage(
                        user.uniqueId, "&7You must be level &6$requiredLevel &7to hurt this entity. &7You need to gain &9" + (if (levelsNeeded == 1) "1 level" else "$levelsNeeded levels") + " &8(/level)&7.",
                        user
                )
            }
        }
    }

    /**
     * Only damage by a player, or by a projectile a player shot, is checked. Damage from other
     * sources passes through unchanged.
     */
    private fun respond(e: EntityDamageByEntityEvent, damager: Entity, permission: PermissionFlag) {
        if (damager is Player) {
            val player = damager.asUser() ?: return
            checkIsland(e, player, e.entity.location, permission,
                    if (isPassiveEntity(e.entity)) "&cYou can't hurt animals on this island."
                    else "&cYou can't hurt monsters on this island.")
        } else if (damager is Projectile) {
            if (damager.shooter is Player) {
                val player = (damager.shooter as Player).asUser() ?: return
                // A projectile hit is checked only when im.isIslandWorld accepts the target's
                // location. A false result from checkIsland counts as refused.
                if (im.isIslandWorld(e.entity.location) && !checkIsland(e, player, e.entity.location, permission,
                                if (isPassiveEntity(e.entity)) "&cYou can't hurt animals on this island."
                                else "&cYou can't hurt monsters on this island.")) {
                    // Setting fireTicks to 0 stops the target from burning after the refused hit.
                    e.entity.fireTicks = 0
                }
            }
        }
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    fun onFishing(e: PlayerFishEvent) {
        // caught is null when the hook has nothing attached, and then nothing is checked.
        val caught = e.caught ?: return
        val player = e.player.asUser() ?: return
        if (!im.isIslandWorld(caught.location)) return
        // The hook is removed when checkIsland refuses the catch.
        if (isPassiveEntity(caught)
                && !checkIsland(e, player, caught.location, PermissionFlag.HURT_ANIMALS, "&cYou can't hurt animals on this island.")
                || (isHostileEntity(caught)
                        && !checkIsland(e, player, caught.location, PermissionFlag.HURT_MOBS, "&cYou can't hurt monsters on this island.")
                        || caught is AbstractVillager
                        && !checkIsland(e, player, caught.location, PermissionFlag.HURT_VILLAGERS, "&cYou can't hurt villagers on this island."))) {
            e.hook.remove()
        }

        // Armor stands are checked under their own flag, separately from the creature test.
        if (caught is ArmorStand && !checkIsland(e, player, caught.location, PermissionFlag.USE_ARMOR_STAND, "&cYou can't interact with armor stands on this island.")) {
            e.hook.remove()
        }
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    fun onPlayerFeedParrots(e: PlayerInteractEntityEvent) {
        if (e.rightClicked is Parrot) {
            // The event fires once for each hand, so the cookie must be in the hand that triggered
            // this call. A cookie harms a parrot, which is why the check uses HURT_ANIMALS.
            if (e.hand == EquipmentSlot.HAND && e.player.inventory.itemInMainHand.type == Material.COOKIE
                    || e.hand == EquipmentSlot.OFF_HAND && e.player.inventory.itemInOffHand.type == Material.COOKIE) {
                val player = e.player.asUser() ?: return
                checkIsland(e, player, e.rightClicked.location, PermissionFlag.HURT_ANIMALS, "&cYou can't hurt animals on this island.")
            }
        }
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    fun onSplashPotionSplash(e: PotionSplashEvent) {
        val projectile = e.entity
        if (projectile.shooter is Player) {
            val attacker = projectile.shooter as Player
            val player = attacker.asUser() ?: return
            // The thrower is skipped so self-applied splashes are never blocked, and so are entities
            // outside island worlds. An entity can match several categories and be checked more than once.
            for (entity in e.affectedEntities) {
                if (attacker == entity || !im.isIslandWorld(entity.location))
                    continue
                // Categories are tested independently. On a refusal, every effect type the potion
                // carries is removed from that entity.
                if (isHostileEntity(entity) && !checkIsland(e, player, entity.location, PermissionFlag.HURT_MOBS, "&cYou can't hurt mobs on this island.")) {
                    for (effect in e.potion.effects) {
                        entity.removePotionEffect(effect.type)
                    }
                }
                if (isPassiveEntity(entity) && !checkIsland(e, player, entity.location, PermissionFlag.HURT_ANIMALS, "&cYou can't hurt animals on this island.")) {
                    for (effect in e.potion.effects) {
                        entity.removePotionEffect(effect.type)
                    }
                }
                if (entity is AbstractVillager && !checkIsland(e, player, entity.location, PermissionFlag.HURT_VILLAGERS, "&cYou can't hurt villagers on this island.")) {
                    for (effect in e.potion.effects) {
                        entity.removePotionEffect(effect.type)
                    }
                }
            }
        }
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    fun onLingeringPotionSplash(e: LingeringPotionSplashEvent) {
        val projectile = e.entity
        if (projectile.shooter is Player) {
            val p = projectile.shooter as Player
            // The key is the cloud's entity id, because damage from the cloud later reports the
            // cloud as the damager.
            thrownPotions[e.areaEffectCloud.entityId] = p
            // Forget the cloud's thrower once the cloud has expired
            IslandCore.getInstance().server.scheduler.runTaskLater(IslandCore.getInstance(), {
                thrownPotions.remove(e.areaEffectCloud.entityId)
            }, e.areaEffectCloud.duration.toLong())
        }
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    fun onLingeringPotionDamage(e: EntityDamageByEntityEvent) {
        // Damage from a cloud is looked up with the cloud as damager, and only for the
        // MAGIC cause that a harming cloud deals.
        if (e.cause == EntityDamageEvent.DamageCause.MAGIC) {
            if (thrownPotions.containsKey(e.damager.entityId)) {
                val attacker = thrownPotions[e.damager.entityId]
                processDamage(e, attacker)
            }
        }
    }

    /**
     * A null attacker, or an attacker damaging themself, gets no check. Each matching category is
     * checked in turn, and this method does nothing with the results.
     */
    private fun processDamage(e: EntityDamageByEntityEvent, attacker: Player?) {
        if (attacker != null && attacker != e.entity) {
            val player = attacker.asUser() ?: return
            val entity = e.entity
            if (isHostileEntity(entity)) {
                checkIsland(e, player, entity.location, PermissionFlag.HURT_MOBS, "&cYou can't hurt monsters on this island.")
            }
            if (isPassiveEntity(entity)) {
                checkIsland(e, player, entity.location, PermissionFlag.HURT_ANIMALS, "&cYou can't hurt animals on this island.")
            }
            if (entity is AbstractVillager) {
                checkIsland(e, player, entity.location, PermissionFlag.HURT_VILLAGERS, "&cYou can't hurt villagers on this island.")
            }

        }
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    fun onFireworkDamage(e: EntityDamageByEntityEvent) {
        if (e.damager is Firework) {
            if (firedFireworks.containsKey(e.damager))
                // The cast holds because onPlayerShootEvent stores only shooters whose entity type
                // is PLAYER.
                processDamage(e, firedFireworks[e.damager] as Player?)
        }
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    fun onPlayerShootEvent(e: EntityShootBowEvent) {
        // EntityShootBowEvent covers crossbows as well as bows, and a crossbow can fire a
        // firework.
        if (e.entityType == EntityType.PLAYER) {
            if (e.projectile is Firework) {
                firedFireworks[e.projectile] = e.entity
            }
        }
    }

    @EventHandler
    fun onEntityTarget(e: EntityTargetEvent) {
        // This handler keeps the default priority and has no ignoreCancelled, so it also runs for
        // events that are already cancelled. Messages are left empty.
        if (e.target !is Player)
            return
        val target = e.target ?: return
        val player = target.asUser() ?: return
        if (isPassiveEntity(e.entity)) {
            checkIsland(e, player, target.location, PermissionFlag.TAME_ANIMALS, "")
        }
        if (isHostileEntity(e.entity)) {
            checkIsland(e, player, target.location, PermissionFlag.HURT_MOBS, "")
        }
    }

    @EventHandler
    fun onPlayerDamageEvent(event: EntityDamageEvent) {
        if (event.entity !is Player)
            return
        val player = (event.entity as Player).asUser() ?: return
        // Lava damage is cancelled whenever the player's own island differs from the island at
        // their position. Kotlin's != uses equals, so two null lookups count as equal and the
        // damage goes ahead.
        if (event.cause == EntityDamageEvent.DamageCause.LAVA) {
            if (IslandManager.getIsland(player) != im.getIslandViaLocation(event.entity.location)) {
                event.isCancelled = true
            }
        }
    }

    @EventHandler
    fun onPlayerDamageByEntity(e: EntityDamageByEntityEvent) {
        val entity = e.entity
        val damager = e.damager
        // Here the victim is the player, and the mob's attack is checked against the victim's own
        // permission at their location. Both category checks can run for the same hit.
        if (entity is Player && isHostileEntity(damager)) {
            val player = entity.asUser() ?: return
            checkIsland(e, player, entity.location, PermissionFlag.HURT_MOBS, "")
        }
        if (entity is Player && isPassiveEntity(damager)) {
            val player = entity.asUser() ?: return
            checkIsland(e, player, entity.location, PermissionFlag.HURT_ANIMALS, "")
        }
    }


}
