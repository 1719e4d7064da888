// Stand-in for Bukkit's org.bukkit.event.EventPriority (Paper API): handlers run in declaration order.
package org.bukkit.event;

public enum EventPriority { LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR }
