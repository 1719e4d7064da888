// Stand-in for Bukkit's org.bukkit.Tag (Paper API): the tags IslandCore checks, holding the members of them that Material has.
package org.bukkit;

import java.util.EnumSet;
import java.util.Set;

public interface Tag<T> {
    Tag<Material> ALL_HANGING_SIGNS = of(Material.OAK_HANGING_SIGN);
    Tag<Material> ANVIL = of(Material.ANVIL);
    Tag<Material> BEDS = of(Material.RED_BED, Material.WHITE_BED);
    Tag<Material> BUTTONS = of(Material.STONE_BUTTON);
    Tag<Material> DOORS = of(Material.IRON_DOOR, Material.OAK_DOOR, Material.SPRUCE_DOOR);
    Tag<Material> FENCE_GATES = of(Material.OAK_FENCE_GATE);
    Tag<Material> ITEMS_BOATS = of(Material.OAK_BOAT, Material.OAK_CHEST_BOAT);
    Tag<Material> ITEMS_CHEST_BOATS = of(Material.OAK_CHEST_BOAT);
    Tag<Material> SHULKER_BOXES = of(Material.SHULKER_BOX);
    Tag<Material> SIGNS = of(Material.BAMBOO_SIGN, Material.CHERRY_SIGN);
    Tag<Material> TRAPDOORS = of(Material.OAK_TRAPDOOR);

    /**
     * Only isTagged exists here, while Bukkit's Tag is also Keyed and offers getValues.
     */
    boolean isTagged(T item);

    private static Tag<Material> of(Material first, Material... rest) {
        Set<Material> members = EnumSet.of(first, rest);
        return members::contains;
    }
}
