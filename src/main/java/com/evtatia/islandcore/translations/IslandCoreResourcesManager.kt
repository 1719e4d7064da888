/*
 * Loads the Polish and English message bundles into maps once, when the lazy singleton is first
 * accessed. Lookups then go through a language-specific fallback chain.
 */
package com.evtatia.islandcore.translations

import java.util.ResourceBundle

class IslandCoreResourcesManager {

    companion object {
        /**
         * `apply { setup() }` fills the maps before any caller can get the instance.
         */
        val instance: IslandCoreResourcesManager by lazy { IslandCoreResourcesManager().apply { setup() } }
    }

    private var pl_pl: Map<String, String> = emptyMap()
    private var en_us: Map<String, String> = emptyMap()

    private val languages: List<String> = listOf("en_us", "pl_pl")

    fun getLanguages(): List<String> = languages

    internal fun setup() {
        pl_pl = loadProperties("messages_pl_pl")
        en_us = loadProperties("messages_en_us")
    }

    private fun loadProperties(bundle: String): Map<String, String> {
        // Throws `MissingResourceException` if the bundle is not on the classpath.
        val resourceBundle = ResourceBundle.getBundle(bundle)

        return resourceBundle.keySet().associateWith { resourceBundle.getString(it) }
    }

    fun getString(key: String, language: String): String {
        // "pl_pl" falls back to English and then to the key itself. Every other code, including
        // unknown ones, uses English and then the key.
        return when (language) {
            "pl_pl" -> pl_pl[key] ?: en_us[key] ?: key
            else -> en_us[key] ?: key
        }
    }
}
