/*
 * Holds a vault's list of per-material entries, sums their counts, and finds, creates or removes
 * entries by material.
 */
package com.evtatia.islandcore.islands.vault.item

import com.github.supergluelib.guis.GUIManager
import com.justxraf.networkapi.util.sendColoured
import org.bukkit.Material
import org.bukkit.entity.Player

@Suppress("Unused")
class ItemVaultHandler(val items: MutableList<VaultItem>) {


    fun getTotalAmountOfItems(): Int {
        var total = 0
        this.items.forEach { total += it.amount }
        return total
    }

    fun getTotalAmountOfItemKeys() = this.items.size

    /**
     * When an entry already exists and a player is given, the player is told, their GUI is closed
     * and the existing entry is returned; with a null player no check is made and a new zero-count
     * entry is always appended.
     */
    fun createNewItem(player: Player?, material: Material): VaultItem {
        if (this.items.any { it.material == material } && player != null) {
            player.sendColoured("item.already.exists")
            GUIManager.closeGui(player)
            return this.items.first { it.material == material }
        }
        val item = VaultItem(material, 0)
        this.items.add(item)
        return item
    }

    fun removeItem(material: Material) {
        this.items.removeIf { it.material == material }
    }

    /**
     * Creates a zero-count entry only when none matches, so the null-player path cannot add a
     * duplicate here.
     */
    fun getItem(material: Material) = this.items.firstOrNull { it.material == material } ?: createNewItem(null, material)

}
