package org.bukkit.event.block;

/**
 * Stand-in for the Bukkit API: the interactions the plug-in looks at.
 */
public enum Action {
  RIGHT_CLICK_AIR, RIGHT_CLICK_BLOCK
}
