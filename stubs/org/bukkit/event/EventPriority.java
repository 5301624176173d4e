package org.bukkit.event;

/**
 * Stand-in for the Bukkit API: handlers run in this order, LOW first.
 */
public enum EventPriority {
  LOW, NORMAL, HIGHEST
}
