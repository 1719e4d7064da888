// Stand-in for SkyblockAPI's api.UserRegisterEvent, written for IslandCore's calls.
package com.evtatia.skyblockapi.api;

import com.evtatia.skyblockapi.user.User;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class UserRegisterEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();
    private final User user;

    public UserRegisterEvent(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
