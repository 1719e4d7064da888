/*
 * Guards animal breeding on islands. When a player right-clicks an animal while holding one of
 * that animal's breeding foods inside an island world, the handler passes the event to the
 * inherited checkIsland with the TAME_ANIMALS flag and a refusal message. The companion builds the
 * table from animal type to breeding food once, when the class loads, and the handler only reads
 * it. The handler runs at LOWEST priority and skips events that are already cancelled, so it sees
 * these clicks before listeners at higher priorities.
 */
package com.evtatia.islandcore.listenersv2.protection

import com.google.common.base.Enums
import com.evtatia.islandcore.listenersv2.ListenersManager
import com.evtatia.islandcore.permissions.PermissionFlag
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import org.bukkit.Material
import org.bukkit.entity.Animals
import org.bukkit.entity.EntityType
import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority
import org.bukkit.event.player.PlayerInteractEntityEvent
import org.bukkit.inventory.EquipmentSlot
import java.util.Collections
import java.util.EnumMap

/**
 * Takes im and checkIsland from ListenersManager.
 */
class BreedingListener : ListenersManager() {

    @EventHandler(ignoreCancelled = true, priority = EventPriority.LOWEST)
    fun onPlayerInteract(e: PlayerInteractEntityEvent) {
        val p = e.player

        // Only animals whose type has an entry in the table go further. A click on a villager or
        // on an unlisted animal returns without any check.
        if (e.rightClicked is Animals
            && BREEDING_ITEMS.containsKey(e.rightClicked.type)
        ) {
            val animal = e.rightClicked as Animals
            var inHand = p.inventory.itemInMainHand
            // The event names the hand that made the click. The off-hand item is tested when that
            // hand fired, and the main-hand item otherwise. For example, with the main hand empty
            // and wheat in the off hand, a cow clicked with the off hand is tested against wheat.
            if (e.hand == EquipmentSlot.OFF_HAND) {
                inHand = p.inventory.itemInOffHand
            }
            // If the player has no user, the handler returns here without calling checkIsland.
            val user = p.asUser() ?: return
            // The !! holds because the containsKey test above has already found this type's entry.
            val items = BREEDING_ITEMS[animal.type]!!
            // Breeding food used without the island permission is refused; the animal is left as it is.
            if (items.contains(inHand.type) && im.isIslandWorld(animal.location)) {
                checkIsland(
                    e,
                    user,
                    animal.location,
                    PermissionFlag.TAME_ANIMALS,
                    "&cYou can't breed animals on this island."
                )
            }
        }
    }

    companion object {
        /**
         * Assigned once in the init block below and never reassigned in this class.
         */
        private var BREEDING_ITEMS: Map<EntityType, List<Material>>

        init {
            // An EnumMap needs the key class to be built, and it keeps its entries in the enum's
            // declaration order.
            val breedingItems = EnumMap<EntityType, List<Material>>(
                EntityType::class.java
            )
            breedingItems[EntityType.HORSE] = listOf(Material.GOLDEN_APPLE, Material.GOLDEN_CARROT)
            breedingItems[EntityType.DONKEY] = listOf(Material.GOLDEN_APPLE, Material.GOLDEN_CARROT)
            breedingItems[EntityType.COW] = listOf(Material.WHEAT)
            breedingItems[EntityType.MOOSHROOM] = listOf(Material.WHEAT)
            breedingItems[EntityType.SHEEP] = listOf(Material.WHEAT)
            breedingItems[EntityType.PIG] = listOf(Material.CARROT, Material.POTATO, Material.BEETROOT)
            breedingItems[EntityType.CHICKEN] = listOf(
                Material.WHEAT_SEEDS, Material.PUMPKIN_SEEDS, Material.MELON_SEEDS, Material.BEETROOT_SEEDS
            )
            breedingItems[EntityType.WOLF] = listOf(
                Material.PORKCHOP,
                Material.COOKED_PORKCHOP,
                Material.BEEF,
                Material.COOKED_BEEF,
                Material.CHICKEN,
                Material.COOKED_CHICKEN,
                Material.RABBIT,
                Material.COOKED_RABBIT,
                Material.MUTTON,
                Material.COOKED_MUTTON,
                Material.ROTTEN_FLESH
            )
            breedingItems[EntityType.CAT] = listOf(
                Material.COD,
                Material.SALMON
            )
            breedingItems[EntityType.OCELOT] = listOf(
                Material.COD,
                Material.SALMON
            )
            breedingItems[EntityType.RABBIT] = listOf(Material.DANDELION, Material.CARROT, Material.GOLDEN_CARROT)
            breedingItems[EntityType.LLAMA] = listOf(Material.HAY_BLOCK)
            breedingItems[EntityType.TRADER_LLAMA] = listOf(Material.HAY_BLOCK)
            breedingItems[EntityType.TURTLE] = listOf(Material.SEAGRASS)
            breedingItems[EntityType.PANDA] = listOf(Material.BAMBOO)
            breedingItems[EntityType.FOX] = listOf(Material.SWEET_BERRIES)
            breedingItems[EntityType.BEE] = listOf(
                Material.SUNFLOWER,
                Material.ORANGE_TULIP,
                Material.PINK_TULIP,
                Material.RED_TULIP,
                Material.WHITE_TULIP,
                Material.ALLIUM,
                Material.AZURE_BLUET,
                Material.BLUE_ORCHID,
                Material.CORNFLOWER,
                Material.DANDELION,
                Material.OXEYE_DAISY,
                Material.PEONY,
                Material.POPPY
            )
            breedingItems[EntityType.HOGLIN] = listOf(Material.CRIMSON_FUNGUS)
            breedingItems[EntityType.STRIDER] = listOf(Material.WARPED_FUNGUS)
            breedingItems[EntityType.AXOLOTL] = listOf(Material.TROPICAL_FISH_BUCKET)
            breedingItems[EntityType.GOAT] = listOf(Material.WHEAT)

            // Frogs and allays only exist on newer server versions
            if (Enums.getIfPresent(EntityType::class.java, "FROG").isPresent) {
                breedingItems[EntityType.FROG] = listOf(Material.SLIME_BALL)
                breedingItems[EntityType.ALLAY] = listOf(Material.AMETHYST_SHARD)
            }

            // The unmodifiable view stops anyone from changing the table through BREEDING_ITEMS
            // after the init block finishes.
            BREEDING_ITEMS = Collections.unmodifiableMap<EntityType, List<Material>>(breedingItems)
        }
    }
}
