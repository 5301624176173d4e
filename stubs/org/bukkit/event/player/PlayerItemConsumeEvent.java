package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * Stand-in for the Bukkit API: a player finishes eating an item. Unless cancelled, the server uses
 * the item up.
 */
public final class PlayerItemConsumeEvent extends Event {

  private final Player player;
  private final ItemStack item;

  public PlayerItemConsumeEvent(final Player player, final ItemStack item) {
    this.player = player;
    this.item = item;
  }

  public Player getPlayer() {
    return player;
  }

  public ItemStack getItem() {
    return item;
  }
}
