// Stand-in for Bukkit's org.bukkit.event.Event (Paper API), written for IslandCore's calls.
package org.bukkit.event;

public abstract class Event {
    public Event() { this(false); }

    /**
     * isAsync is ignored here; Bukkit keeps it and reports it from isAsynchronous.
     */
    public Event(boolean isAsync) {}

    public abstract HandlerList getHandlers();
}
