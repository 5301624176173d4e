package org.bukkit.inventory;

import org.bukkit.Material;

/**
 * Stand-in for the Bukkit API: 36 slots, empty ones null; slot 0 is the main hand.
 */
public final class PlayerInventory {

  private final ItemStack[] contents = new ItemStack[36];

  public ItemStack getItemInMainHand() {
    return contents[0] == null ? new ItemStack(Material.AIR, 0) : contents[0];
  }

  public ItemStack[] getContents() {
    return contents.clone();
  }

  /**
   * Puts the stack into the first free slot; false when there is none.
   */
  public boolean addItem(final ItemStack item) {
    for (int i = 0; i < contents.length; i++) {
      if (contents[i] == null) {
        contents[i] = item;
        return true;
      }
    }
    return false;
  }

  /**
   * Takes each stack's amount from the slots in order that hold stacks similar to it, as far as
   * they hold it.
   */
  public void removeItem(final ItemStack... items) {
    for (final ItemStack item : items) {
      int left = item.getAmount();
      for (int i = 0; i < contents.length && left > 0; i++) {
        if (contents[i] != null && contents[i].isSimilar(item)) {
          final int taken = Math.min(left, contents[i].getAmount());
          left -= taken;
          contents[i].setAmount(contents[i].getAmount() - taken);
          if (contents[i].getAmount() == 0) {
            contents[i] = null;
          }
        }
      }
    }
  }
}
