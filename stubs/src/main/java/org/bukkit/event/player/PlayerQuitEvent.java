// Stand-in for Bukkit's org.bukkit.event.player.PlayerQuitEvent (Paper API), written for IslandCore's calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerQuitEvent extends PlayerEvent {
    private static final HandlerList HANDLERS = new HandlerList();
    private String message;

    public PlayerQuitEvent(Player who, String quitMessage) {
        super(who);
        this.message = quitMessage;
    }

    public String getQuitMessage() { return message; }

    public void setQuitMessage(String quitMessage) { this.message = quitMessage; }

    @Override
    public HandlerList getHandlers() { return HANDLERS; }

    public static HandlerList getHandlerList() { return HANDLERS; }
}
