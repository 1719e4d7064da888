// Stand-in for SkyblockAPI's xs.XMaterial (cross-version material names), written for IslandCore's calls.
package com.evtatia.skyblockapi.xs;

import org.bukkit.Material;

public enum XMaterial {
    OBSIDIAN;

    public Material parseMaterial() {
        for (Material material : Material.values()) {
            if (material.name().equals(name())) return material;
        }
        return null;
    }
}
