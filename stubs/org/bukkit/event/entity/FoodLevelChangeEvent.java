package org.bukkit.event.entity;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * Stand-in for the Bukkit API: a player's food level is about to change to the level the event
 * holds once its handlers have run.
 */
public final class FoodLevelChangeEvent extends Event {

  private final Player entity;
  private int foodLevel;

  public FoodLevelChangeEvent(final Player entity, final int foodLevel) {
    this.entity = entity;
    this.foodLevel = foodLevel;
  }

  public Player getEntity() {
    return entity;
  }

  public int getFoodLevel() {
    return foodLevel;
  }

  public void setFoodLevel(final int foodLevel) {
    this.foodLevel = foodLevel;
  }
}
