package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;

/**
 * Stand-in for the Bukkit API: a player clicks.
 */
public final class PlayerInteractEvent extends Event {

  private final Player player;
  private final Action action;

  public PlayerInteractEvent(final Player player, final Action action) {
    this.player = player;
    this.action = action;
  }

  public Player getPlayer() {
    return player;
  }

  public Action getAction() {
    return action;
  }
}
