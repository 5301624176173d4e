/*
 * Holds no item or clicked block, unlike Bukkit's event, which does.
 */
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.EquipmentSlot;

/**
 * Stand-in for the Bukkit API: a player clicks with one hand.
 */
public final class PlayerInteractEvent extends Event {

  private final Player player;
  private final Action action;
  private final EquipmentSlot hand;

  public PlayerInteractEvent(final Player player, final Action action, final EquipmentSlot hand) {
    this.player = player;
    this.action = action;
    this.hand = hand;
  }

  public Player getPlayer() {
    return player;
  }

  public Action getAction() {
    return action;
  }

  public EquipmentSlot getHand() {
    return hand;
  }
}
