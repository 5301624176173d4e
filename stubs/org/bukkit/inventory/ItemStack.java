package org.bukkit.inventory;

import org.bukkit.Material;

/**
 * Stand-in for the Bukkit API: an amount of one material.
 */
public final class ItemStack {

  private final Material type;
  private int amount;

  public ItemStack(final Material type, final int amount) {
    this.type = type;
    this.amount = amount;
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

  @Override
  public String toString() {
    return type + " x" + amount;
  }
}
