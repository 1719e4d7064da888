/*
 * Guards island blocks and items against players' right-clicks and block breaks, and stops dragon
 * eggs teleporting between islands. Right-clicks and breaks both pass the block through
 * checkClickedBlock. That method tries checkSpecialCases, then checkTags, then a per-material
 * table, and stops at the first branch that matches, so each block gets at most one permission
 * check. Each check hands the event, the user, a location, a PermissionFlag and a denial message
 * to checkIsland. For right-clicks only, the held item is checked afterwards against the player's
 * own location.
 */
package com.evtatia.islandcore.listenersv2.protection

import com.evtatia.islandcore.listenersv2.ListenersManager
import com.evtatia.islandcore.permissions.PermissionFlag
import com.evtatia.skyblockapi.user.User
import com.evtatia.skyblockapi.user.UserExtensions.asPlayer
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import org.bukkit.FluidCollisionMode
import org.bukkit.Material
import org.bukkit.Tag
import org.bukkit.block.Block
import org.bukkit.block.BrushableBlock
import org.bukkit.block.HangingSign
import org.bukkit.block.Sign
import org.bukkit.block.data.Waterlogged
import org.bukkit.event.Event
import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority
import org.bukkit.event.block.Action
import org.bukkit.event.block.BlockBreakEvent
import org.bukkit.event.block.BlockFromToEvent
import org.bukkit.event.player.PlayerInteractEvent

class BlockInteractionListener : ListenersManager() {
    // Not ignoreCancelled: a click in the air arrives already cancelled, and it still has to be checked.
    // A block click that an earlier handler has already cancelled is left alone.
    @EventHandler(priority = EventPriority.NORMAL)
    fun onPlayerInteract(e: PlayerInteractEvent) {
        val block = e.clickedBlock

        // Only right-clicks, on a block not yet cancelled or in the air, go further. Left-clicks are ignored.
        if (! (e.action == Action.RIGHT_CLICK_BLOCK && block != null && !e.isCancelled || e.action == Action.RIGHT_CLICK_AIR)) {
            return
        }

        val player = e.player
        // Players without a User are skipped entirely, for both the block and the item checks.
        val user = player.asUser() ?: return

        // The block check does not end the handler: right-clicking a chest while holding an ender
        // pearl runs the chest check and then the pearl check on the same event.
        if (block != null) checkClickedBlock(e, user, block)

        // With no item on the event, only the block check above applies.
        val item = e.item ?: return

        if (item.type === Material.AIR) {
            return
        }

        // Item checks use the player's location, not the clicked block, because a click in the air
        // has no block; boats, spawn eggs and ender pearls each end the handler after their check.
        if (Tag.ITEMS_BOATS.isTagged(item.type)) {
            checkIsland(e, user, player.location, PermissionFlag.USE_BOATS, "&cYou can't use boats on this island.")
            return
        }

        // Spawn eggs are matched by material name suffix, so ZOMBIE_SPAWN_EGG or any other type
        // ending in _SPAWN_EGG takes this branch.
        if (item.type.name.endsWith("_SPAWN_EGG")) {
            checkIsland(e, user, player.location, PermissionFlag.SPAWN_EGGS, "&cYou can't spawn any eggs on this island.")
            return
        }

        if (item.type === Material.ENDER_PEARL) {
            checkIsland(e, user, player.location, PermissionFlag.USE_ENDER_PEARL, "&cYou can't use ender pearls on this island.")
            return
        }

        // Bone meal is gated by the block-placing flag, not by a flag of its own.
        if (item.type === Material.BONE_MEAL) {
            checkIsland(e, user, player.location, PermissionFlag.PLACE_BLOCKS, "&cYou can't place blocks on this island.")
        }

        if (item.type === Material.GLASS_BOTTLE) {
            // Ray-traces up to 5 blocks with fluids counted as hits, so a water source the bottle
            // is aimed at is found even though it is a fluid.
            val targetedBlock =
                e.player.getTargetBlockExact(5, FluidCollisionMode.ALWAYS)

            // Only water or a waterlogged block goes on: a bottle aimed at a waterlogged slab 3
            // blocks away is checked, while one aimed at stone, or at nothing within 5 blocks, is
            // not.
            if (targetedBlock == null || Material.WATER != targetedBlock.type && targetedBlock.blockData !is Waterlogged) {
                return
            }

            checkIsland(e, user, player.location, PermissionFlag.USE_BREWING_STAND, "&cYou can't take water from this island.")
        }
    }

    /**
     * Shared by right-clicks and block breaks, so breaking a chest is gated by the same
     * OPEN_CHESTS flag as opening one.
     */
    private fun checkClickedBlock(e: Event, user: User, block: Block) {
        // The special cases and tags run first because the table below has no entries for potted
        // plants, brushable blocks or tagged families such as doors; true means a check already
        // ran, false falls through to the table.
        if (checkSpecialCases(e, user, block) || checkTags(e, user, block)) return

        val type = block.type
        val location = block.location

        // Materials with no entry reach the empty else branch and pass with no check.
        when (type) {
            Material.BEACON -> {
                checkIsland(e, user, location, PermissionFlag.USE_BEACON, "&cYou can't use beacons on this island!")
            }
            Material.BREWING_STAND -> {
                checkIsland(
                    e,
                    user,
                    location,
                    PermissionFlag.USE_BREWING_STAND,
                    "&cYou can't use brewing stands on this island!"
                )
            }
            Material.BEEHIVE, Material.BEE_NEST -> {
                checkIsland(
                    e,
                    user,
                    location,
                    PermissionFlag.BEE_HIVE,
                    "&cYou can't interact with bee hives/nests on this island!"
                )
            }
            Material.BARREL -> {
                checkIsland(
                    e,
                    user,
                    location,
                    PermissionFlag.OPEN_BARRELS,
                    "&cYou can't open barrels on this island!"
                )
            }
            Material.CHEST, Material.CHEST_MINECART -> {
                checkIsland(e, user, location, PermissionFlag.OPEN_CHESTS, "&cYou can't open chests on this island!")
            }
            Material.TRAPPED_CHEST -> {
                checkIsland(
                    e,
                    user,
                    location,
                    PermissionFlag.OPEN_CHESTS,
                    "&cYou can't open trapped chests on this island!"
                )
            }
            Material.FLOWER_POT -> {
                checkIsland(
                    e,
                    user,
                    location,
                    PermissionFlag.INTERACT_WITH_FLOWER_POT,
                    "&cYou can't interact with flower pots on this island!"
                )
            }
            Material.COMPOSTER -> {
                checkIsland(e, user, location, PermissionFlag.USE_COMPOST, "&cYou can't use composters on this island!")
            }
            Material.DISPENSER -> {
                checkIsland(e, user, location, PermissionFlag.USE_DISPENSER, "&cYou can't use dispensers on this island!")
            }
            Material.DROPPER -> {
                checkIsland(e, user, location, PermissionFlag.USE_DROPPER, "&cYou can't use droppers on this island!")
            }
            Material.HOPPER, Material.HOPPER_MINECART -> {
                checkIsland(e, user, location, PermissionFlag.USE_HOPPERS, "&cYou can't use hoppers on this island!")
            }
            Material.BLAST_FURNACE, Material.CAMPFIRE, Material.FURNACE_MINECART, Material.FURNACE, Material.SMOKER -> {
                checkIsland(
                    e,
                    user,
                    location,
                    PermissionFlag.USE_FURNACE,
                    "&cYou can't use furnaces, blast furnaces, campfires, or smokers on this island!"
                )
            }
            Material.ENCHANTING_TABLE -> {
                checkIsland(
                    e,
                    user,
                    location,
                    PermissionFlag.USE_ENCHANTMENT_TABLE,
                    "&cYou can't use enchanting tables on this island!"
                )
            }
            Material.ENDER_CHEST -> {
                checkIsland(
                    e,
                    user,
                    location,
                    PermissionFlag.USE_ENDER_CHEST,
                    "&cYou can't use ender chests on this island!"
                )
            }
            Material.JUKEBOX -> {
                checkIsland(
                    e,
                    user,
                    location,
                    PermissionFlag.USE_JUKEBOX,
                    "&cYou can't use jukeboxes on this island!"
                )
            }
            Material.NOTE_BLOCK -> {
                checkIsland(
                    e,
                    user,
                    location,
                    PermissionFlag.NOTE_BLOCKS_USE,
                    "&cYou can't use note blocks on this island!"
                )
            }
            Material.CRAFTING_TABLE, Material.CARTOGRAPHY_TABLE, Material.GRINDSTONE, Material.STONECUTTER, Material.LOOM -> {
                checkIsland(
                    e,
                    user,
                    location,
                    PermissionFlag.USE_CRAFTING_TABLE,
                    "&cYou can't use crafting tables, cartography tables, grindstones, stonecutters, or looms on this island!"
                )
            }
            Material.LEVER -> {
                checkIsland(e, user, location, PermissionFlag.USE_REDSTONE, "&cYou can't use levers on this island!")
            }
            Material.REDSTONE_WIRE, Material.REPEATER, Material.COMPARATOR, Material.DAYLIGHT_DETECTOR -> {
                checkIsland(
                    e,
                    user,
                    location,
                    PermissionFlag.USE_REDSTONE,
                    "&cYou can't use redstone components on this island!"
                )
            }
            Material.DRAGON_EGG -> {
                checkIsland(
                    e,
                    user,
                    location,
                    PermissionFlag.DRAGON_EGG,
                    "&cYou can't interact with the dragon egg on this island!"
                )
            }
            Material.END_PORTAL_FRAME, Material.RESPAWN_ANCHOR -> {
                checkIsland(
                    e,
                    user,
                    location,
                    PermissionFlag.PLACE_BLOCKS,
                    "&cYou can't place or interact with end portal frames or respawn anchors on this island!"
                )
            }
            Material.GLOW_ITEM_FRAME, Material.ITEM_FRAME -> {
                checkIsland(
                    e,
                    user,
                    location,
                    PermissionFlag.USE_ITEM_FRAME,
                    "&cYou can't use item frames on this island!"
                )
            }
            Material.SWEET_BERRY_BUSH, Material.CAVE_VINES -> {
                checkIsland(
                    e,
                    user,
                    location,
                    PermissionFlag.BREAK_BLOCKS,
                    "&cYou can't break or interact with sweet berry bushes or cave vines on this island!"
                )
            }
            Material.CAKE -> {
                checkIsland(e, user, location, PermissionFlag.EAT_CAKE, "&cYou can't eat cake on this island!")
            }
            Material.CHISELED_BOOKSHELF -> {
                checkIsland(e, user, location, PermissionFlag.USE_CHISELED_BOOKSHELF, "&cYou can't use chiseled bookshelves on this island!")
            }
            // Cauldrons are checked only when the held item could fill or empty them; a lava
            // cauldron clicked with an empty hand gets no check.
            Material.LAVA_CAULDRON -> {
                if (holds(user, Material.BUCKET)) {
                    checkIsland(e, user, location, PermissionFlag.USE_CAULDRON, "&cYou can't use lava cauldrons on this island!")
                }
            }
            Material.WATER_CAULDRON -> {
                if (holds(user, Material.BUCKET) || holds(user, Material.GLASS_BOTTLE) || holds(user, Material.POTION)) {
                    checkIsland(e, user, location, PermissionFlag.USE_CAULDRON, "&cYou can't use water cauldrons on this island!")
                }
            }
            Material.POWDER_SNOW_CAULDRON -> {
                if (holds(user, Material.BUCKET)) {
                    checkIsland(e, user, location, PermissionFlag.USE_CAULDRON, "&cYou can't use powder snow cauldrons on this island!")
                }
            }
            // An empty cauldron is checked only for items that would fill it, such as a water
            // bucket or a potion.
            Material.CAULDRON -> {
                if (holds(user, Material.WATER_BUCKET) || holds(user, Material.LAVA_BUCKET) || holds(user, Material.POWDER_SNOW_BUCKET) || holds(user, Material.POTION)) {
                    checkIsland(e, user, location, PermissionFlag.USE_CAULDRON, "&cYou can't use cauldrons on this island!")
                }
            }

            else -> {}
        }
    }
    
    /**
     * Returns true once a tag matched and its check ran; false means no tag applied, or the sign
     * was waxed, and the caller goes on to the material table.
     */
    private fun checkTags(e: Event, user: User, block: Block): Boolean {
        val type = block.type
        val location = block.location
        
        if (Tag.ANVIL.isTagged(type)) {
            checkIsland(e, user, location, PermissionFlag.USE_ANVILS, "&cYou can't use anvils on this island!")
            return true
        }

        if (Tag.BUTTONS.isTagged(type)) {
            checkIsland(e, user, location, PermissionFlag.USE_BUTTONS, "&cYou can't use buttons on this island!")
            return true
        }

        if (Tag.BEDS.isTagged(type)) {
            checkIsland(e, user, location, PermissionFlag.USE_BEDS, "&cYou can't use beds on this island!")
            return true
        }

        if (Tag.DOORS.isTagged(type)) {
            checkIsland(e, user, location, PermissionFlag.OPEN_DOORS, "&cYou can't open doors on this island!")
            return true
        }

        if (Tag.SHULKER_BOXES.isTagged(type)) {
            checkIsland(e, user, location, PermissionFlag.OPEN_SHULKERBOX, "&cYou can't use shulker boxes on this island!")
            return true
        }

        if (Tag.TRAPDOORS.isTagged(type)) {
            checkIsland(e, user, location, PermissionFlag.OPEN_DOORS, "&cYou can't open trapdoors on this island!")
            return true
        }

        // A waxed sign returns false, and the material table has no sign entries, so a waxed sign
        // ends with no check at all.
        if (Tag.SIGNS.isTagged(type) && block.state is Sign) {
            val sign = block.state as Sign
            if (sign.isWaxed) return false

            checkIsland(e, user, location, PermissionFlag.SIGN_EDITING, "&cYou can't edit signs on this island!")
            return true
        }

        if (Tag.ALL_HANGING_SIGNS.isTagged(type) && block.state is HangingSign) {
            val sign = block.state as HangingSign
            if (sign.isWaxed) return false

            checkIsland(e, user, location, PermissionFlag.SIGN_EDITING, "&cYou can't edit signs on this island!")
            return true
        }

        if (Tag.FENCE_GATES.isTagged(type)) {
            checkIsland(e, user, location, PermissionFlag.OPEN_GATES, "&cYou can't open gates on this island!")
            return true
        }

        if (Tag.ITEMS_CHEST_BOATS.isTagged(type)) {
            checkIsland(e, user, location, PermissionFlag.OPEN_CHEST, "&cYou can't open chests on this island!")
            return true
        }
        
        return false
    }

    /**
     * Covers blocks that tags and the material table cannot match: any material whose name starts
     * with POTTED, and brushable blocks only while a brush is in either hand.
     */
    private fun checkSpecialCases(e: Event, user: User, block: Block) : Boolean {
        val type = block.type
        val location = block.location
        
        if (type.name.startsWith("POTTED")) {
            checkIsland(e, user, location, PermissionFlag.INTERACT_WITH_FLOWER_POT, "&cYou can't interact with flower pots on this island!")
            return true
        }

        // Brushable blocks
        if (block.state is BrushableBlock && holds(user, Material.BRUSH)) {
            checkIsland(e, user, location, PermissionFlag.BREAK_BLOCKS, "&cYou can't break blocks on this island!")
            return true
        }
        
        return false
    }

    /**
     * ignoreCancelled skips breaks an earlier handler already cancelled; a break goes through the
     * same block table as a right-click, including the held-item conditions for cauldrons.
     */
    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    fun onBlockBreak(e: BlockBreakEvent) {
        val player = e.player
        val user = player.asUser() ?: return
        val block = e.block

        checkClickedBlock(e, user, block)
    }

    /**
     * LOWEST priority runs this before other handlers of the event; only dragon eggs in an island
     * world are considered.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    fun onDragonEggTeleport(e: BlockFromToEvent) {
        val block = e.block
        
        if (block.type != Material.DRAGON_EGG || !im.isIslandWorld(block.location)) {
            return
        }
        
        val fromIsland = im.getIslandViaLocation(block.location)
        val toIsland = im.getIslandViaLocation(e.toBlock.location)
        
        // Matching lookups leave the move alone, including when both give null; a move from one
        // island to another, or between an island and no island, is cancelled.
        if (fromIsland != toIsland) {
            e.isCancelled = true
        }
    }

    /**
     * Checks the main hand, then the off hand; a user with no player yields false through the
     * null-safe chain.
     */
    private fun holds(user: User, material: Material) : Boolean {
        if (user.asPlayer()?.inventory?.itemInMainHand?.type == material) return true

        if (user.asPlayer()?.inventory?.itemInOffHand?.type == material) return true

        return false
    }
}
