// Stand-in for Bukkit's org.bukkit.event.weather.LightningStrikeEvent (Paper API), written for IslandCore's calls.
package org.bukkit.event.weather;

import org.bukkit.World;
import org.bukkit.entity.LightningStrike;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class LightningStrikeEvent extends WeatherEvent implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    private boolean cancel;

    /**
     * The bolt is not kept in this stub; Bukkit's event returns it from getLightning.
     */
    public LightningStrikeEvent(World world, LightningStrike bolt) {
        super(world);
    }

    public boolean isCancelled() { return cancel; }

    public void setCancelled(boolean cancel) { this.cancel = cancel; }

    @Override
    public HandlerList getHandlers() { return HANDLERS; }

    public static HandlerList getHandlerList() { return HANDLERS; }
}
