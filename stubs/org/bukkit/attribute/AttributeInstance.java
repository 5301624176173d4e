package org.bukkit.attribute;

/**
 * Stand-in for the Bukkit API: an attribute's value on one player.
 */
public final class AttributeInstance {

  private final double value;

  public AttributeInstance(final double value) {
    this.value = value;
  }

  public double getValue() {
    return value;
  }
}
