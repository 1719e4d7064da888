package com.evtatia.islandcore.configs;

import com.evtatia.skyblockapi.xs.XBiome;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plugin settings, saved as JSON through Persist. Java fields, so the legacy nullable list can be
 * checked and cleared from Kotlin.
 */
public class Config {
    public String worldName = "world_island";
    public String worldSpawn = "world";
    public XBiome defaultBiome = XBiome.PLAINS;
    public boolean clearInventories = true;
    /**
     * Null by default, and it stays null unless the saved file holds a list.
     */
    public List<XBiome> biomes = null;
    public Map<XBiome, BiomeConfig> islandBiomes = new HashMap<>();
    public int distance = 100;

    /**
     * Has no fields, so each islandBiomes entry carries no settings.
     */
    public static class BiomeConfig {
    }
}
