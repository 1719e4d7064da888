/*
 * Protects item frames in island worlds from damage and removal by anything that is not a player.
 * Both handlers feed the same check. That check lets direct player hits and player-shot
 * projectiles through, and cancels the rest, such as a mob's hit or a skeleton's arrow.
 */
package com.evtatia.islandcore.listenersv2.world

import com.evtatia.islandcore.listenersv2.ListenersManager
import org.bukkit.entity.Entity
import org.bukkit.entity.ItemFrame
import org.bukkit.entity.Player
import org.bukkit.entity.Projectile
import org.bukkit.event.Cancellable
import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority
import org.bukkit.event.entity.EntityDamageByEntityEvent
import org.bukkit.event.hanging.HangingBreakByEntityEvent

class ItemFrameListener : ListenersManager() {

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    fun onItemFrameDamage(e: EntityDamageByEntityEvent) {
        check(e,e.entity,e.damager)
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    fun onItemFrameDamage(e: HangingBreakByEntityEvent) {
        check(e,e.entity,e.remover)
    }


    /**
     * A projectile is judged by its shooter, so a player's arrow is allowed. A null damager,
     * possible for the hanging event, is neither a Player nor a Projectile and lands in the
     * cancelling branch.
     */
    private fun check(e: Cancellable, entity: Entity, damager: Entity?) {


        if (entity is ItemFrame && im.isIslandWorld(entity.location) ) {
            if(damager is Player) return

            if(damager is Projectile){
                if(damager.shooter is Player) return
                e.isCancelled = true
            }else e.isCancelled = true
        }
    }

}
