package org.bukkit.entity;

import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.inventory.PlayerInventory;

/**
 * Stand-in for the Bukkit API: a player on the stand-in server, joining with health 20 of 20, food
 * level 20, saturation 5 and an empty inventory. Messages to the player are printed with the name.
 */
public final class Player {

  private final String name;
  private final PrintStream out;
  private final Set<String> permissions = new HashSet<>();
  private final PlayerInventory inventory = new PlayerInventory();
  private final AttributeInstance maxHealth = new AttributeInstance(20);
  private int foodLevel = 20;
  private float saturation = 5;
  private double health = 20;

  public Player(final String name, final PrintStream out) {
    this.name = name;
    this.out = out;
  }

  public String getName() {
    return name;
  }

  public EntityType getType() {
    return EntityType.PLAYER;
  }

  public int getFoodLevel() {
    return foodLevel;
  }

  public void setFoodLevel(final int foodLevel) {
    this.foodLevel = foodLevel;
  }

  public float getSaturation() {
    return saturation;
  }

  public void setSaturation(final float saturation) {
    this.saturation = saturation;
  }

  public double getHealth() {
    return health;
  }

  public void setHealth(final double health) {
    this.health = health;
  }

  public AttributeInstance getAttribute(final Attribute attribute) {
    return maxHealth;
  }

  /**
   * Given by the stand-in's console; a server's permission plug-in does this.
   */
  public void addPermission(final String permission) {
    permissions.add(permission);
  }

  public boolean hasPermission(final String permission) {
    return permissions.contains(permission);
  }

  public void sendMessage(final String message) {
    out.println("[to " + name + "] " + ChatColor.stripColor(message));
  }

  public PlayerInventory getInventory() {
    return inventory;
  }

  /**
   * A real server resends the inventory to the game client; the stand-in has none.
   */
  public void updateInventory() {
  }
}
