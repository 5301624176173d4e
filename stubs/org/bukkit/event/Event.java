package org.bukkit.event;

/**
 * Stand-in for the Bukkit API: the base of the events fired through the plugin manager. The four
 * events the plug-in handles can all be cancelled.
 */
public abstract class Event {

  private boolean cancelled;

  public boolean isCancelled() {
    return cancelled;
  }

  public void setCancelled(final boolean cancelled) {
    this.cancelled = cancelled;
  }
}
