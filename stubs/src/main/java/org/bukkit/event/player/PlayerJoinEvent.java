// Stand-in for Bukkit's org.bukkit.event.player.PlayerJoinEvent (Paper API), written for IslandCore's calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

/**
 * The join message is dropped, so getJoinMessage is absent.
 */
public class PlayerJoinEvent extends PlayerEvent {
    private static final HandlerList HANDLERS = new HandlerList();
    public PlayerJoinEvent(Player who, String joinMessage) {
        super(who);
    }

    @Override
    public HandlerList getHandlers() { return HANDLERS; }

    public static HandlerList getHandlerList() { return HANDLERS; }
}
