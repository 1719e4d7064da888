/*
 * Defines the default flag lists for the four island roles. Permissions copies each list into a
 * fresh map as true entries whenever it is constructed. The lists are read-only and separate,
 * because each role is seeded only from its own list. That is why flags such as CLOSE_ISLAND and
 * ASSEMBLE_PORTALS appear in both the operator and member lists: each role needs them listed to be
 * granted them. Editing a Permissions map afterwards never changes these defaults.
 */
package com.evtatia.islandcore.permissions

import com.evtatia.islandcore.IslandCore

class PermissionsManager(val plugin: IslandCore) {
    /**
     * Twelve flags for running the island: opening and closing it, setting home, invitations,
     * warps, portals, and changing the member, coop and visitor rosters.
     */
    val defaultOperatorPermissions: List<PermissionFlag> = listOf(
        PermissionFlag.CLOSE_ISLAND,
        PermissionFlag.OPEN_ISLAND,
        PermissionFlag.SET_HOME,
        PermissionFlag.MODIFY_MEMBERS,
        PermissionFlag.MODIFY_COOPS,
        PermissionFlag.MODIFY_VISITORS,
        PermissionFlag.INVITE_VISITOR,
        PermissionFlag.INVITE_MEMBER,
        PermissionFlag.INVITE_COOP,
        PermissionFlag.CANCEL_INVITATION,
        PermissionFlag.EDIT_WARPS,
        PermissionFlag.ASSEMBLE_PORTALS,
    )

    /**
     * Nine flags. DRAGON_EGG, BREAK_SPAWNERS and USE_HOPPERS are seeded for members but not for
     * operators, and the other six repeat operator defaults.
     */
    val defaultMemberPermissions: List<PermissionFlag> = listOf(
        PermissionFlag.DRAGON_EGG,
        PermissionFlag.MODIFY_VISITORS,
        PermissionFlag.INVITE_COOP,
        PermissionFlag.INVITE_VISITOR,
        PermissionFlag.CLOSE_ISLAND,
        PermissionFlag.OPEN_ISLAND,
        PermissionFlag.BREAK_SPAWNERS,
        PermissionFlag.USE_HOPPERS,
        PermissionFlag.ASSEMBLE_PORTALS
    )

    /**
     * Forty-nine flags covering building, containers, workstations, redstone, fluids and handling
     * animals or villagers. OPEN_CHESTS and OPEN_CHEST are separate constants, and each gets its
     * own entry.
     */
    val defaultCoopPermissions: List<PermissionFlag> = listOf(
        PermissionFlag.ACTIVATE_SCULK_SENSOR,
        PermissionFlag.USE_STONECUTTER,
        PermissionFlag.USE_SMITHING,
        PermissionFlag.USE_LOOM,
        PermissionFlag.USE_LECTERN,
        PermissionFlag.USE_GRINDSTONE,
        PermissionFlag.USE_CARTOGRAPHY,
        PermissionFlag.OPEN_SHULKERBOX,
        PermissionFlag.OPEN_ANIMAL_INVENTORY,
        PermissionFlag.HURT_VILLAGERS,
        PermissionFlag.EXTINGUISH_FIRE,
        PermissionFlag.USE_FLINT,
        PermissionFlag.USE_BUTTONS,
        PermissionFlag.SIGN_EDITING,
        PermissionFlag.COLLECT_POWDERED_SNOW,
        PermissionFlag.COLLECT_WATER,
        PermissionFlag.COLLECT_LAVA,
        PermissionFlag.USE_CHISELED_BOOKSHELF,
        PermissionFlag.USE_ITEM_FRAME,
        PermissionFlag.USE_DROPPER,
        PermissionFlag.USE_DISPENSER,
        PermissionFlag.OPEN_CHESTS,
        PermissionFlag.BEE_HIVE,
        PermissionFlag.BREAK_BLOCKS,
        PermissionFlag.PLACE_BLOCKS,
        PermissionFlag.USE_FURNACE,
        PermissionFlag.USE_BREWING_STAND,
        PermissionFlag.USE_BEACON,
        PermissionFlag.USE_JUKEBOX,
        PermissionFlag.OPEN_CHEST,
        PermissionFlag.USE_ARMOR_STAND,
        PermissionFlag.ALLAY_INTERACTION,
        PermissionFlag.OPEN_BARRELS,
        PermissionFlag.USE_COMPOST,
        PermissionFlag.MILK_COWS,
        PermissionFlag.USE_REDSTONE,
        PermissionFlag.VILLAGER_INTERACTION,
        PermissionFlag.INTERACT_WITH_FLOWER_POT,
        PermissionFlag.TAME_ANIMALS,
        PermissionFlag.USE_LEAD,
        PermissionFlag.USE_BOATS,
        PermissionFlag.NOTE_BLOCKS_USE,
        PermissionFlag.USE_CAULDRON,
        PermissionFlag.USE_BOW,
        PermissionFlag.USE_VEHICLES,
        PermissionFlag.USE_BUCKETS,
        PermissionFlag.SHEEP_SHEARING,
        PermissionFlag.USE_DYE,
        PermissionFlag.USE_TAGS
    )

    /**
     * Twenty-two flags for movement, combat and items, plus a few simple blocks such as doors,
     * beds and crafting tables.
     */
    val defaultVisitorPermissions: List<PermissionFlag> = listOf(
        PermissionFlag.EXPERIENCE_BOTTLE_THROWING,
        PermissionFlag.POTION_THROWING,
        PermissionFlag.RIDE_ANIMALS,
        PermissionFlag.USE_CHORUS_FRUIT,
        PermissionFlag.USE_ENDER_PEARL,
        PermissionFlag.USE_ENDER_CHEST,
        PermissionFlag.PICKUP_ITEMS,
        PermissionFlag.DROP_ITEMS,
        PermissionFlag.USE_CRAFTING_TABLE,
        PermissionFlag.OPEN_DOORS,
        PermissionFlag.USE_PRESSURE_PLATES,
        PermissionFlag.USE_BEDS,
        PermissionFlag.USE_ENCHANTMENT_TABLE,
        PermissionFlag.USE_ANVILS,
        PermissionFlag.SPAWN_EGGS,
        PermissionFlag.HURT_MOBS,
        PermissionFlag.HURT_ANIMALS,
        PermissionFlag.USE_ELYTRA,
        PermissionFlag.OPEN_GATES,
        PermissionFlag.PICKUP_XP,
        PermissionFlag.FISHING,
        PermissionFlag.EAT_CAKE
    )
}
