// Stand-in for SuperglueLib's guis.GUIManager, written for IslandCore's calls.
package com.github.supergluelib.guis

import com.github.supergluelib.foundation.registerListeners
import org.bukkit.entity.Player
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.inventory.InventoryClickEvent
import org.bukkit.plugin.java.JavaPlugin

object GUIManager {
    fun setup(plugin: JavaPlugin) = plugin.registerListeners(GUIListener)

    fun closeGui(player: Player) = player.closeInventory()
}

/** Every click in a GUI's view is cancelled; a click on a button runs its action. */
internal object GUIListener : Listener {
    @EventHandler
    fun onClick(e: InventoryClickEvent) {
        val inv = e.view.topInventory
        val holder = inv.holder as? GUIHolder ?: return
        e.isCancelled = true
        val button = holder.buttons[e.rawSlot] ?: return
        val player = e.whoClicked as Player
        val data = GUI.ClickData(player, e.click)
        button.action(data, data)
        if (player.openInventory?.topInventory !== inv) return
        if (button.update) holder.gui.open(player)
        else if (button.dynamic) inv.setItem(e.rawSlot, button.item())
    }
}
