package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;

/**
 * Stand-in for the Bukkit API: an amount of one material. A display name, given only by the
 * stand-in's console and tests, stands for the item data a real stack may carry.
 */
public final class ItemStack implements Cloneable {

  private final Material type;
  private final String displayName;
  private int amount;

  public ItemStack(final Material type, final int amount) {
    this(type, amount, null);
  }

  public ItemStack(final Material type, final int amount, final String displayName) {
    this.type = type;
    this.amount = amount;
    this.displayName = displayName;
  }

  public Material getType() {
    return type;
  }

  public int getAmount() {
    return amount;
  }

  public void setAmount(final int amount) {
    this.amount = amount;
  }

  /**
   * Whether the stacks are alike but for their amounts.
   */
  public boolean isSimilar(final ItemStack other) {
    return type == other.type && Objects.equals(displayName, other.displayName);
  }

  @Override
  public ItemStack clone() {
    return new ItemStack(type, amount, displayName);
  }

  @Override
  public String toString() {
    return type + (displayName == null ? "" : " \"" + displayName + "\"") + " x" + amount;
  }
}
