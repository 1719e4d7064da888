// Stand-in for Bukkit's org.bukkit.potion.PotionEffectType (Paper API), written for IslandCore's calls.
package org.bukkit.potion;

public final class PotionEffectType {
    public static final PotionEffectType POISON = new PotionEffectType("POISON");

    private final String name;

    private PotionEffectType(String name) { this.name = name; }

    @Override
    public String toString() { return name; }
}
