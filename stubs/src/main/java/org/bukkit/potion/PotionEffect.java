// Stand-in for Bukkit's org.bukkit.potion.PotionEffect (Paper API), written for IslandCore's calls.
package org.bukkit.potion;

public class PotionEffect {
    private final PotionEffectType type;
    private final int duration, amplifier;

    public PotionEffect(PotionEffectType type, int duration, int amplifier) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public PotionEffectType getType() { return type; }

    @Override
    public String toString() { return type + ":" + duration + "t-x" + amplifier; }
}
