// Stand-in for Bukkit's org.bukkit.event.HandlerList (Paper API): an identity token per event class; the plug-in manager keeps the handlers.
package org.bukkit.event;

public class HandlerList {
}
