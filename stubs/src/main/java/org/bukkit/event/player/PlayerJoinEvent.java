// Stand-in for Bukkit's org.bukkit.event.player.PlayerJoinEvent (Paper API), written for IslandCore's calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerJoinEvent extends PlayerEvent {
    private static final HandlerList HANDLERS = new HandlerList();
    private String message;

    public PlayerJoinEvent(Player who, String joinMessage) {
        super(who);
        this.message = joinMessage;
    }

    public String getJoinMessage() { return message; }

    public void setJoinMessage(String joinMessage) { this.message = joinMessage; }

    @Override
    public HandlerList getHandlers() { return HANDLERS; }

    public static HandlerList getHandlerList() { return HANDLERS; }
}
