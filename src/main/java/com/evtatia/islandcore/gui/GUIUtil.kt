/*
 * Builds shared ItemStacks for GUIs through ItemBuilder, with names and lore written in &-colour
 * codes.
 */
package com.evtatia.islandcore.gui

import com.github.supergluelib.foundation.util.ItemBuilder
import org.bukkit.Material
import org.bukkit.inventory.ItemStack

object GUIUtil {

    /**
     * Always returns an arrow; the name is green when a next page exists and red when it does not,
     * so the button still shows when disabled.
     */
    fun nextPage(availableNextPage: Boolean): ItemStack{
        return ItemBuilder(Material.ARROW, if(availableNextPage) "&aNext page" else "&cNext page").build()
    }

    /**
     * Same arrow item as nextPage: green when a previous page exists, red otherwise.
     */
    fun previousPage(availablePreviousPage: Boolean): ItemStack{
        return ItemBuilder(Material.ARROW, if(availablePreviousPage) "&aPrevious page" else "&cPrevious page").build()
    }

    /**
     * Despite its name, builds a gray stained glass pane that carries the given name.
     */
    fun barrier(name: String): ItemStack{
        return ItemBuilder(Material.GRAY_STAINED_GLASS_PANE, name).build()
    }

    fun closeInv(): ItemStack{
        return ItemBuilder(Material.OAK_FENCE_GATE, "&cExit")
                .lore(listOf("&7Click to close this gui"))
                .build()
    }

    fun info(name: String, list: List<String>): ItemStack{
        return ItemBuilder(Material.PAINTING, name)
                .lore(list)
                .build()
    }

}
