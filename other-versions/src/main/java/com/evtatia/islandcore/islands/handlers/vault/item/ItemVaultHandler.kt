/*
 * Keeps one island's vault as a list of per-material entries, sums their counts, creates entries
 * on demand and removes them from both the list and stored data. getItem falls back to
 * createNewItem, and creating an entry sets isDirty so callers can tell the list changed.
 */
package com.evtatia.islandcore.islands.handlers.vault.item

import com.github.supergluelib.guis.GUIManager
import com.evtatia.islandcore.islands.Island
import com.evtatia.islandcore.islands.data.IslandDataRemover
import com.justxraf.networkapi.util.sendColoured
import org.bukkit.Material
import org.bukkit.entity.Player

class ItemVaultHandler(val dataRemover: IslandDataRemover, val island: Island, val items: MutableList<VaultItem>, var isDirty: Boolean = false) {

    fun getTotalAmountOfItems(): Int {
        return items.sumOf { it.amount }
    }

    fun getTotalAmountOfItemKeys(): Int {
        return items.size
    }

    /**
     * When a player is given and an entry already exists, the player is told, their GUI is closed
     * and the existing entry is returned instead of a new one.
     */
    fun createNewItem(player: Player?, material: Material): VaultItem {
        val item = items.firstOrNull { it.material == material }
        if (item != null && player != null) {
            player.sendColoured("item.already.exists")
            GUIManager.closeGui(player)

            return items.first { it.material == material }
        }

        val vaultItem = VaultItem(island.uniqueId, material, 0)
        items.add(vaultItem)
        isDirty = true
        return vaultItem
    }

    fun removeItem(material: Material) {
        items.removeIf { it.material == material }
        dataRemover.removeVaultItem(material, island)
    }

    fun getItem(material: Material): VaultItem {
        val foundItem = items.firstOrNull { it.material == material }
        if (foundItem == null) {
            return createNewItem(null, material)
        }

        return foundItem
    }
}
