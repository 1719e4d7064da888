// Stand-in for Bukkit's org.bukkit.event.raid.RaidTriggerEvent (Paper API), written for IslandCore's calls.
package org.bukkit.event.raid;

import org.bukkit.Raid;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class RaidTriggerEvent extends RaidEvent implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Player player;
    private boolean cancel;

    public RaidTriggerEvent(Raid raid, World world, Player player) {
        super(raid, world);
        this.player = player;
    }

    public Player getPlayer() { return player; }

    public boolean isCancelled() { return cancel; }

    public void setCancelled(boolean cancel) { this.cancel = cancel; }

    @Override
    public HandlerList getHandlers() { return HANDLERS; }

    public static HandlerList getHandlerList() { return HANDLERS; }
}
