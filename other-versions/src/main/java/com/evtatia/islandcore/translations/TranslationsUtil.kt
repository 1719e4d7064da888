/*
 * Extension functions that turn message keys, permission flags, materials and entity types into
 * text in the player's language. Each one reads the player's locale and passes it as the language
 * code to one of two resource managers: island messages and permissions come from the IslandCore
 * manager, while materials and entities come from the NetworkAPI manager. The two message variants
 * fill `%`-style placeholders from `args` after the lookup. The command variant also wraps the
 * text in a colored component that shows hover text and runs a command when clicked.
 */
package com.evtatia.islandcore.translations

import com.evtatia.islandcore.permissions.PermissionFlag
import com.justxraf.networkapi.util.toColorComponent
import net.kyori.adventure.text.Component
import net.kyori.adventure.text.event.ClickEvent
import net.kyori.adventure.text.event.HoverEvent
import org.bukkit.Material
import org.bukkit.entity.EntityType
import org.bukkit.entity.Player
import resources.NetworkAPIResourcesManager

object TranslationsUtil {

    /**
     * Both managers are fetched once, when this object is first used; the IslandCore instance
     * loads its bundles lazily at that point.
     */
    private val islandCoreResourcesManager = IslandCoreResourcesManager.instance
    private val networkAPIResourcesManager = NetworkAPIResourcesManager.instance

    fun String.islandCoreTranslation(player: Player, vararg args: String): String {
        val locale = player.locale
        val string = islandCoreResourcesManager.getString(this, locale)

        // The text is formatted even when lookup fell back to the raw key; too few args for its
        // placeholders makes `format` throw.
        return string.format(*args)
    }

    fun PermissionFlag.translatePermission(player: Player): String {
        // A flag named `BUILD_BLOCKS` would look up the key "build.blocks".
        val permission = this.name.lowercase().replace("_", ".")
        val locale = player.locale

        return islandCoreResourcesManager.getString(permission, locale)
    }

    fun Material.translateMaterial(player: Player): String {
        val id = this.name.lowercase()
        val locale = player.locale

        return networkAPIResourcesManager.getString(id, locale)
    }

    fun String.runIslandCommandSuggestion(player: Player, suggestion: String, hoverText: String, vararg args: String): Component {
        val locale = player.locale
        val translation = islandCoreResourcesManager.getString(this, locale).format(*args)

        return translation
            .toColorComponent()
            .hoverEvent(HoverEvent.showText(hoverText.toColorComponent()))
            .clickEvent(ClickEvent.runCommand(suggestion))
    }

    fun EntityType.translate(player: Player): String {
        val id = this.name.lowercase()
        // For example, `ZOMBIE` becomes "entity.minecraft.zombie".
        val key = "entity.minecraft.$id"
        val locale = player.locale

        return networkAPIResourcesManager.getString(key, locale)
    }
}
