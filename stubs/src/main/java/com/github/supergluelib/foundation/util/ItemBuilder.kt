// Stand-in for SuperglueLib's foundation.util.ItemBuilder, written for IslandCore's calls.
package com.github.supergluelib.foundation.util

import org.bukkit.Bukkit
import org.bukkit.Material
import org.bukkit.inventory.ItemStack
import org.bukkit.inventory.meta.SkullMeta
import java.util.UUID

/** Builds an item whose name and lore have their '&' colour codes turned into '§' codes. */
class ItemBuilder(private val material: Material, private val name: String? = null) {
    private val lines = ArrayList<String>()
    private var owner: UUID? = null

    fun lore(lore: List<String>) = apply { lines.clear(); lines.addAll(lore) }

    fun addLore(vararg lore: String) = apply { lines.addAll(lore) }

    /** A tag for telling items apart; nothing in IslandCore reads it back, so it is not kept. */
    fun itemName(itemName: String) = this

    fun skullOwner(uuid: UUID) = apply { owner = uuid }

    fun build(): ItemStack {
        val item = ItemStack(material)
        val meta = item.itemMeta
        if (name != null) meta.setDisplayName(colour(name))
        if (lines.isNotEmpty()) meta.setLore(lines.map(::colour))
        owner?.let { if (meta is SkullMeta) meta.setOwningPlayer(Bukkit.getOfflinePlayer(it)) }
        item.itemMeta = meta
        return item
    }

    private fun colour(text: String) = text.replace(Regex("&([0-9a-fk-orx])", RegexOption.IGNORE_CASE), "§\$1")
}
