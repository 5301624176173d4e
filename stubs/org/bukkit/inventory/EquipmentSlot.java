package org.bukkit.inventory;

/**
 * Stand-in for the Bukkit API: the hands a click comes from.
 */
public enum EquipmentSlot {
  HAND, OFF_HAND
}
