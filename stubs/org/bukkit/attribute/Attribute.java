package org.bukkit.attribute;

/**
 * Stand-in for the Bukkit API: the one attribute the plug-in reads.
 */
public enum Attribute {
  GENERIC_MAX_HEALTH
}
