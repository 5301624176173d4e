package org.bukkit.event;

/**
 * Stand-in for the Bukkit API: a class whose event handlers can be registered.
 */
public interface Listener {
}
