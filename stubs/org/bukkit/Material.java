package org.bukkit;

/**
 * Stand-in for the Bukkit API: a short list of materials, each edible or not.
 */
public enum Material {
  AIR(false), STONE(false), APPLE(true), BREAD(true), CARROT(true), COOKED_BEEF(true),
  COOKED_CHICKEN(true), GOLDEN_APPLE(true);

  private final boolean edible;

  Material(final boolean edible) {
    this.edible = edible;
  }

  public boolean isEdible() {
    return edible;
  }

  /**
   * The material of that exact name, or null when there is none.
   */
  public static Material getMaterial(final String name) {
    for (final Material material : values()) {
      if (material.name().equals(name)) {
        return material;
      }
    }
    return null;
  }
}
