/*
 * Checks right-clicks on entities against a permission flag per kind of entity, always at the
 * clicking player's location rather than the entity's. Armor stands go through
 * PlayerInteractAtEntityEvent at LOW priority. Every other kind goes through
 * PlayerInteractEntityEvent at NORMAL, where the first matching branch picks the flag and an
 * entity matching no branch gets no check.
 */
package com.evtatia.islandcore.listenersv2.protection

import com.evtatia.islandcore.listenersv2.ListenersManager
import com.evtatia.islandcore.permissions.PermissionFlag
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import org.bukkit.Material
import org.bukkit.entity.Allay
import org.bukkit.entity.Animals
import org.bukkit.entity.ArmorStand
import org.bukkit.entity.Boat
import org.bukkit.entity.ChestBoat
import org.bukkit.entity.Vehicle
import org.bukkit.entity.Villager
import org.bukkit.entity.WanderingTrader
import org.bukkit.entity.minecart.HopperMinecart
import org.bukkit.entity.minecart.PoweredMinecart
import org.bukkit.entity.minecart.RideableMinecart
import org.bukkit.entity.minecart.StorageMinecart
import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority
import org.bukkit.event.player.PlayerInteractAtEntityEvent
import org.bukkit.event.player.PlayerInteractEntityEvent

class EntityInteractListener : ListenersManager() {
    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    fun onPlayerInteractAtEntity(e: PlayerInteractAtEntityEvent) {
        if (e.rightClicked is ArmorStand) {
            val p = e.player
            p.asUser()?.apply {
                checkIsland(e, this, p.location, PermissionFlag.USE_ARMOR_STAND, "&cYou can't use armor stand on this island.")
            } ?: return
        }
    }

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    fun onPlayerInteractEntity(e: PlayerInteractEntityEvent) {
        val p = e.player

        p.asUser()?.apply {
            // Branch order matters: Animals comes first, so rideable animals that are also
            // vehicles, such as horses and pigs, check RIDE_ANIMALS. Each minecart kind then maps
            // to the flag for what it carries, and vehicles matching none of the branches get no
            // check.
            if (e.rightClicked is Vehicle) {
                if (e.rightClicked is Animals) {
                    checkIsland(e, this, p.location, PermissionFlag.RIDE_ANIMALS, "&cYou can't ride animals on this island.")
                } else if (e.rightClicked is RideableMinecart) {
                    checkIsland(e, this, p.location, PermissionFlag.USE_VEHICLES, "&cYou can't use the mine cart on this island.")
                } else if (e.rightClicked is StorageMinecart) {
                    checkIsland(e, this, p.location, PermissionFlag.OPEN_CHEST, "&cYou can't open chests on this island.")
                } else if (e.rightClicked is HopperMinecart) {
                    checkIsland(e, this, p.location, PermissionFlag.USE_HOPPERS, "&cYou can't use hoppers on this island.")
                } else if (e.rightClicked is PoweredMinecart) {
                    checkIsland(e, this, p.location, PermissionFlag.USE_FURNACE, "&cYou can't use furnace on this island.")
                } else if (e.player.isSneaking && e.rightClicked is ChestBoat) {
                    checkIsland(e, this, p.location, PermissionFlag.OPEN_CHEST, "&cYou can't open chests on this island.")
                } else if (e.rightClicked is Boat) {
                    checkIsland(e, this, p.location, PermissionFlag.USE_BOATS, "&cYou can't use boats on this island.")
                }
            } else if (e.rightClicked is Villager || e.rightClicked is WanderingTrader) {
                // Both checks run one after the other, the name tag one regardless of the first
                // result, and only the main-hand item is looked at.
                checkIsland(e, this, p.location, PermissionFlag.VILLAGER_INTERACTION, "&cYou can't trade with villagers on this island.")
                if (e.player.inventory.itemInMainHand.type == Material.NAME_TAG) {
                    checkIsland(e, this, p.location, PermissionFlag.USE_TAGS, "&cYou can't use name tags on this island.")
                }
            } else if (e.rightClicked is Allay) {
                checkIsland(e, this, p.location, PermissionFlag.ALLAY_INTERACTION, "&cYou can't interact with allay on this island.")
                if (e.player.inventory.itemInMainHand.type == Material.NAME_TAG) {
                    checkIsland(e, this, p.location, PermissionFlag.USE_TAGS, "&cYou can't use name tags on this island.")
                }
            } else if (e.player.inventory.itemInMainHand.type == Material.NAME_TAG) {
                checkIsland(e, this, p.location, PermissionFlag.USE_TAGS, "&cYou can't use name tags on this island.")
            }
        } ?: return
    }
}
