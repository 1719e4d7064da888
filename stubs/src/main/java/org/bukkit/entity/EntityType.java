// Stand-in for Bukkit's org.bukkit.entity.EntityType (Paper API), written for IslandCore's calls.
package org.bukkit.entity;

public enum EntityType {
    ALLAY, AXOLOTL, BEE, CAT, CHICKEN, COW, CREEPER, DONKEY, FOX, FROG, GOAT, HOGLIN, HORSE, ITEM, LEASH_KNOT, LLAMA, MOOSHROOM,
    OCELOT, PANDA, PIG, PLAYER, RABBIT, SHEEP, STRIDER, TRADER_LLAMA, TURTLE, WITHER, WITHER_SKULL, WOLF
}
