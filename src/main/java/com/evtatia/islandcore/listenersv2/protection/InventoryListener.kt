/*
 * Checks players' inventory opens and clicks against island permission flags, passing each
 * relevant case to checkIsland with a flag and a deny message. On open, only animal and chest-boat
 * holders are checked; every other container or workstation is checked when it is clicked. A click
 * is first matched by its inventory type in checkSpecificInventories, and only if no type matches
 * does the holder's type pick the flag. Chest holders go through checkInvHolder, which picks the
 * flag from the block at the chest's location. Players with no User record pass without any check.
 */
package com.evtatia.islandcore.listenersv2.protection

import com.evtatia.islandcore.listenersv2.ListenersManager
import com.evtatia.islandcore.permissions.PermissionFlag.*
import com.evtatia.skyblockapi.user.User
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.block.Barrel
import org.bukkit.block.Beacon
import org.bukkit.block.BrewingStand
import org.bukkit.block.Chest
import org.bukkit.block.Dispenser
import org.bukkit.block.DoubleChest
import org.bukkit.block.Dropper
import org.bukkit.block.Furnace
import org.bukkit.block.Hopper
import org.bukkit.block.ShulkerBox
import org.bukkit.entity.Animals
import org.bukkit.entity.ChestBoat
import org.bukkit.entity.NPC
import org.bukkit.entity.Player
import org.bukkit.entity.minecart.HopperMinecart
import org.bukkit.entity.minecart.StorageMinecart
import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority
import org.bukkit.event.inventory.InventoryClickEvent
import org.bukkit.event.inventory.InventoryOpenEvent
import org.bukkit.inventory.AbstractHorseInventory
import org.bukkit.inventory.BeaconInventory
import org.bukkit.inventory.BrewerInventory
import org.bukkit.inventory.CartographyInventory
import org.bukkit.inventory.ChiseledBookshelfInventory
import org.bukkit.inventory.DoubleChestInventory
import org.bukkit.inventory.EnchantingInventory
import org.bukkit.inventory.FurnaceInventory
import org.bukkit.inventory.GrindstoneInventory
import org.bukkit.inventory.HorseInventory
import org.bukkit.inventory.JukeboxInventory
import org.bukkit.inventory.LecternInventory
import org.bukkit.inventory.LlamaInventory
import org.bukkit.inventory.LoomInventory
import org.bukkit.inventory.MerchantInventory
import org.bukkit.inventory.SmithingInventory
import org.bukkit.inventory.StonecutterInventory

/**
 * Each handler runs at LOW priority and, because ignoreCancelled is true, is skipped for events
 * another listener has already cancelled.
 */
class InventoryListener: ListenersManager() {

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    fun onInventoryOpen(event: InventoryOpenEvent) {
        // An inventory with a null holder is not checked at all when opened.
        event.inventory.holder?.let {
            // Only players are checked, since asUser is called on a Player and the opener can be
            // any HumanEntity.
            if(event.player !is Player) return
            // With no User for this player, the open goes ahead without a check.
            val u = (event.player as Player).asUser() ?: return
            // Only these two holder kinds are checked on open; chests, barrels, furnaces and the
            // rest are checked when they are clicked.
            when (it) {
                is Animals -> {
                    // The island is looked up from the inventory's location rather than the
                    // player's, so what counts is where the animal is.
                    checkIsland(
                        event, u, event.inventory.location,
                        OPEN_ANIMAL_INVENTORY,
                        "&cYou can't open animal inventories on this island."
                    )
                }
                is ChestBoat -> {
                    // Chest boats share the chest flag with chests and storage minecarts.
                    checkIsland(
                        event, u, event.inventory.location,
                        OPEN_CHESTS,
                        "&cYou can't open chests on this island.",
                    )
                }
            }
        }
    }


    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    fun onInventoryClick(e: InventoryClickEvent) {

        // The User is resolved before any type check, so a player with no User record can click in
        // any inventory unchecked.
        val u = (e.whoClicked as Player).asUser() ?: return

        // Inventory-type checks take precedence because a true result returns here. For example, a
        // LoomInventory is judged by USE_LOOM and never reaches the holder switch, while a barrel
        // has no inventory type listed there, so it falls through to the Barrel branch and gets
        // OPEN_BARRELS.
        if (checkSpecificInventories(e, u)) return

        when(val holder = e.inventory.holder) {
            // Without a holder there is nothing to match on, so the click is not checked.
            null -> return
            else -> when(holder) {
                is Animals -> {
                    if (e.whoClicked !is Player) return
                    // Animal holders whose inventory type was not matched in
                    // checkSpecificInventories are still judged by the animal flag here.
                    checkIsland(
                        e, u, e.inventory.location,
                        OPEN_ANIMAL_INVENTORY,
                        "&cYou can't open animal inventories on this island."
                    )
                }
                is Dispenser -> {
                    // Dispensers and droppers have separate flags, so an island can allow one and
                    // deny the other.
                    if (e.whoClicked !is Player) return

                    checkIsland(
                        e, u, e.inventory.location,
                        USE_DISPENSER,
                        "&cYou can't use dispensers on this island."
                    )
                }
                is Dropper -> {
                    if (e.whoClicked !is Player) return

                    checkIsland(
                        e, u, e.inventory.location,
                        USE_DROPPER,
                        "&cYou can't use droppers on this island."
                    )
                }
                is Hopper, is HopperMinecart -> {
                    if (e.whoClicked !is Player) return

                    // Hopper blocks and hopper minecarts share one flag.
                    checkIsland(
                        e, u, e.inventory.location,
                        USE_HOPPERS,
                        "&cYou can't use hoppers on this island."
                    )
                }
                is Furnace -> {
                    if (e.whoClicked !is Player) return

                    checkIsland(
                        e, u, e.inventory.location,
                        USE_FURNACE,
                        "&cYou can't use furnace on this island."
                    )
                }
                is BrewingStand -> {
                    if (e.whoClicked !is Player) return

                    checkIsland(
                        e, u, e.inventory.location,
                        USE_BREWING_STAND,
                        "&cYou can't use brewing stand on this island."
                    )
                }
                is Beacon -> {
                    if (e.whoClicked !is Player) return

                    checkIsland(
                        e, u, e.inventory.location,
                        USE_BEACON,
                        "&cYou can't use beacon on this island."
                    )
                }
                is NPC -> {
                    if (e.whoClicked !is Player) return

                    // Any NPC holder is judged by the villager flag with a trading message.
                    checkIsland(
                        e, u, e.inventory.location,
                        VILLAGER_INTERACTION,
                        "&cYou can't trade on this island."
                    )
                }
                is Barrel -> {
                    if (e.whoClicked !is Player) return

                    // Barrels are checked here, since checkSpecificInventories has no inventory
                    // type for them.
                    checkIsland(
                        e, u, e.inventory.location,
                        OPEN_BARRELS,
                        "&cYou can't open barrels on this island."
                    )
                }
                is ShulkerBox -> {
                    if (e.whoClicked !is Player) return

                    // Shulker boxes have their own flag, separate from chests.
                    checkIsland(
                        e, u, e.inventory.location,
                        OPEN_SHULKERBOX,
                        "&cYou can't open shulkerboxes on this island."
                    )
                }
                is Chest -> {
                    if (e.whoClicked !is Player) return

                    // Chests use the holder's location, and checkInvHolder reads the block there.
                    checkInvHolder(holder.location, e, u)
                }
                is DoubleChest -> {
                    if (e.whoClicked !is Player) return

                    // The DoubleChest holder's own location is used here, not the inventory's.
                    checkInvHolder(holder.location, e, u)
                }
                is StorageMinecart -> {
                    if (e.whoClicked !is Player) return

                    // Storage minecarts share the chest flag.
                    checkIsland(
                        e, u, e.inventory.location,
                        OPEN_CHESTS,
                        "&cYou can't open chests on this island."
                    )
                }
                is ChestBoat -> {
                    if (e.whoClicked !is Player) return

                    // Chest boats are checked on click as well as on open, with the same chest
                    // flag.
                    checkIsland(
                        e, u, e.inventory.location,
                        OPEN_CHESTS,
                        "&cYou can't open chests on this island."
                    )
                }
                else -> {}
            }
        }
    }

    // Returns true when the inventory type was handled here, so the holder checks are skipped
    private fun checkSpecificInventories(e: InventoryClickEvent, u: User): Boolean {
        // The when takes the first branch that matches, so the order of branches decides the flag
        // for an inventory that implements more than one of these types.
        when (e.inventory) {
            is AbstractHorseInventory -> {
                // This branch covers every AbstractHorseInventory, which includes horse and llama
                // inventories.
                checkIsland(
                    e, u, e.inventory.location,
                    OPEN_ANIMAL_INVENTORY,
                    "&cYou can't open animal inventories on this island."
                )

                // Returning true stops the caller from running the holder checks, whatever
                // checkIsland decided.
                return true
            }
            is BeaconInventory -> {
                checkIsland(
                    e, u, e.inventory.location,
                    USE_BEACON,
                    "&cYou can't use beacon on this island."
                )

                return true
            }
            is BrewerInventory -> {
                checkIsland(
                    e, u, e.inventory.location,
                    USE_BREWING_STAND,
                    "&cYou can't use brewing stand on this island."
                )

                return true
            }
            is CartographyInventory -> {
                checkIsland(
                    e, u, e.inventory.location,
                    USE_CARTOGRAPHY,
                    "&cYou can't use cartography on this island."
                )

                return true
            }
            is ChiseledBookshelfInventory -> {
                checkIsland(
                    e, u, e.inventory.location,
                    USE_CHISELED_BOOKSHELF,
                    "&cYou can't use the bookshelf on this island."
                )

                return true
            }
            is DoubleChestInventory -> {
                // Double chest inventories do not call checkIsland directly; they go through
                // checkInvHolder with the inventory's location, which may be null.
                checkInvHolder(e.inventory.location, e, u)

                return true
            }
            is EnchantingInventory -> {
                checkIsland(
                    e, u, e.inventory.location,
                    USE_ENCHANTMENT_TABLE,
                    "&cYou can't use enchantment table on this island."
                )

                return true
            }
            is FurnaceInventory -> {
                checkIsland(
                    e, u, e.inventory.location,
                    USE_FURNACE,
                    "&cYou can't use furnaces on this island."
                )

                return true
            }
            is GrindstoneInventory -> {
                checkIsland(
                    e, u, e.inventory.location,
                    USE_GRINDSTONE,
                    "&cYou can't use grindstone on this island."
                )

                return true
            }
            is HorseInventory -> {
                checkIsland(
                    e, u, e.inventory.location,
                    OPEN_ANIMAL_INVENTORY,
                    "&cYou can't open animal inventories on this island."
                )

                return true
            }
            is JukeboxInventory -> {
                checkIsland(
                    e, u, e.inventory.location,
                    USE_JUKEBOX,
                    "&cYou can't use jukeboxes on this island."
                )

                return true
            }
            is LecternInventory -> {
                checkIsland(
                    e, u, e.inventory.location,
                    USE_LECTERN,
                    "&cYou can't use lecterns on this island."
                )

                return true
            }
            is LlamaInventory -> {
                checkIsland(
                    e, u, e.inventory.location,
                    OPEN_ANIMAL_INVENTORY,
                    "&cYou can't open animal inventories on this island."
                )

                return true
            }
            is LoomInventory -> {
                checkIsland(
                    e, u, e.inventory.location,
                    USE_LOOM,
                    "&cYou can't use looms on this island."
                )

                return true
            }
            is MerchantInventory -> {
                // Merchant screens use the same villager flag as the NPC holder branch in
                // onInventoryClick.
                checkIsland(
                    e, u, e.inventory.location,
                    VILLAGER_INTERACTION,
                    "&cYou can't trade with villagers on this island."
                )

                return true
            }
            is SmithingInventory -> {
                checkIsland(
                    e, u, e.inventory.location,
                    USE_SMITHING,
                    "&cYou can't use smithing table on this island."
                )

                return true
            }
            is StonecutterInventory -> {
                checkIsland(
                    e, u, e.inventory.location,
                    USE_STONECUTTER,
                    "&cYou can't use stonecutters on this island."
                )

                return true
            }
            else -> return false
        }
    }

    // Chests and trapped chests both fall under the chest permission
    private fun checkInvHolder(l: Location?, e: InventoryClickEvent, u: User) {
        // A null location means the click is not checked at all.
        if(l == null) return

        // The block's material at the location's block coordinates picks the branch.
        when (l.block.type) {
            Material.TRAPPED_CHEST -> {
                checkIsland(
                    e, u, l,
                    OPEN_CHESTS,
                    "&cYou can't open chests on this island."
                )
            }
            else -> {
                checkIsland(
                    e, u, l,
                    OPEN_CHESTS,
                    "&cYou can't open chests on this island."
                )
            }
        }
    }
}
