// Stand-in for Bukkit's org.bukkit.event.player.PlayerEggThrowEvent (Paper API), written for IslandCore's calls.
package org.bukkit.event.player;

import org.bukkit.entity.Egg;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

/**
 * The hatch count and hatching type are dropped, so their getters and setters from Bukkit's event
 * are absent.
 */
public class PlayerEggThrowEvent extends PlayerEvent {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Egg egg;
    private boolean hatching;

    public PlayerEggThrowEvent(Player player, Egg egg, boolean hatching, byte numHatches, EntityType hatchingType) {
        super(player);
        this.egg = egg;
        this.hatching = hatching;
    }

    public Egg getEgg() { return egg; }

    public boolean isHatching() { return hatching; }

    public void setHatching(boolean hatching) { this.hatching = hatching; }

    @Override
    public HandlerList getHandlers() { return HANDLERS; }

    public static HandlerList getHandlerList() { return HANDLERS; }
}
