package org.bukkit.entity;

/**
 * Stand-in for the Bukkit API: the stand-in server has players only.
 */
public enum EntityType {
  PLAYER
}
