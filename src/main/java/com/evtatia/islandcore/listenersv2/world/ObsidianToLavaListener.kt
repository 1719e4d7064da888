/*
 * Lets a player holding an empty bucket in the main hand right-click obsidian on an island to get
 * lava back. The block becomes air, one bucket is taken from the held stack, a lava bucket is
 * dropped at the block, and the interaction is cancelled.
 */
package com.evtatia.islandcore.listenersv2.world

import com.evtatia.islandcore.listenersv2.ListenersManager
import com.evtatia.islandcore.permissions.PermissionFlag
import com.evtatia.skyblockapi.user.User
import com.evtatia.skyblockapi.user.UserExtensions.asUser
import com.evtatia.skyblockapi.xs.XMaterial
import org.bukkit.Material
import org.bukkit.event.EventHandler
import org.bukkit.event.block.Action
import org.bukkit.event.player.PlayerInteractEvent
import org.bukkit.inventory.EquipmentSlot
import org.bukkit.inventory.ItemStack

class ObsidianToLavaListener : ListenersManager() {

    @EventHandler
    fun onRightClickObsidian(event: PlayerInteractEvent) {
        if (event.action != Action.RIGHT_CLICK_BLOCK) return
        val clickedBlock = event.clickedBlock ?: return
        if (clickedBlock.type != XMaterial.OBSIDIAN.parseMaterial()) return
        if(!im.isIslandWorld(clickedBlock.world)) return

        val player = event.player
        val heldItem = player.inventory.itemInMainHand
        // Only the main-hand event goes on, so the off-hand event for the same click cannot
        // convert a second block.
        if (heldItem.type == Material.BUCKET && event.hand == EquipmentSlot.HAND) {
            val island = im.getIslandViaLocation(clickedBlock.location) ?: return
            val user: User = player.asUser()!!

            // Clicks outside any island, or by users without BREAK_BLOCKS there, leave the
            // obsidian and the bucket untouched.
            if(!island.hasPermission(user, PermissionFlag.BREAK_BLOCKS)) return

            clickedBlock.type = Material.AIR

            // For a stack of 3 buckets this leaves 2; the lava bucket is dropped into the world,
            // not put into the inventory.
            heldItem.amount = heldItem.amount - 1

            player.world.dropItemNaturally(clickedBlock.location, ItemStack(Material.LAVA_BUCKET))

            // Cancelling keeps the default right-click handling from running after the conversion.
            event.isCancelled = true
        }
    }
}
