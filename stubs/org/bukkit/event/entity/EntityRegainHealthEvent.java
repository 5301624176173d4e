package org.bukkit.event.entity;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * Stand-in for the Bukkit API: a player is about to regain health.
 */
public final class EntityRegainHealthEvent extends Event {

  /**
   * SATIATED is the regeneration from a full food bar.
   */
  public enum RegainReason {
    SATIATED, MAGIC
  }

  private final Player entity;
  private final double amount;
  private final RegainReason regainReason;

  public EntityRegainHealthEvent(final Player entity, final double amount,
                                 final RegainReason regainReason) {
    this.entity = entity;
    this.amount = amount;
    this.regainReason = regainReason;
  }

  public Player getEntity() {
    return entity;
  }

  public double getAmount() {
    return amount;
  }

  public RegainReason getRegainReason() {
    return regainReason;
  }
}
