/*
 * Holds the food table as a static map from upper-case Material name to the restore values read
 * from the food-restoring section of EH.config. The constructor itself inserts the entry and
 * widens the static minimum and maximum foodRestore, so creating an instance registers it.
 * Handlers look items up by the name of their Material.
 */
package ru.fennovio.emh;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public final class FoodRegistry {
  private static Map<String, FoodRegistry> items = new HashMap<>();

  /**
   * A value of 0 means unset, so an entry with foodRestore 0 never sets these. Entries restoring
   * 0, 5 and 3 leave minFood at 0, then 5, then 3.
   */
  private static int maxFood = 0;
  private static int minFood = 0;

  private int foodRestore;
  private float saturation;
  private double healthRestore;
  private long cooldown;

  private FoodRegistry(final String type,
                       final int foodRestore,
                       final double saturation,
                       final double healthRestore,
                       final long cooldown) {
    this.foodRestore = foodRestore;
    this.saturation = (float) saturation;
    this.healthRestore = healthRestore;
    this.cooldown = cooldown;

    if (maxFood == 0) {
      maxFood = foodRestore;
    } else if (maxFood < foodRestore) {
      maxFood = foodRestore;
    }
    if (minFood == 0) {
      minFood = foodRestore;
    } else if (minFood > foodRestore) {
      minFood = foodRestore;
    }
    // An entry with an existing key replaces the older one, while the minimum and maximum keep the
    // older value.
    items.put(type, this);
  }

  public static void loadFoods() {
    if (EH.config.cfg.contains("food-restoring")) {
      for (final String foodString : EH.config
          .cfg.getConfigurationSection("food-restoring")
          .getKeys(false)) {
        // A key becomes a Material name by upper-casing and turning hyphens into underscores, so
        // cooked-beef gives COOKED_BEEF. Keys naming no Material are skipped without a message,
        // but their values are read under the key as written.
        if (Material.getMaterial(foodString.toUpperCase()
            .replace('-', '_')) != null) {
          new FoodRegistry(foodString.toUpperCase()
              .replace('-', '_'), EH.config.cfg
              .getInt("food-restoring."
                  + foodString + ".food-restore"), EH.config.cfg
              .getDouble("food-restoring."
                  + foodString + ".saturation"), EH.config
              .cfg.getDouble("food-restoring."
              + foodString + ".health-restore"), EH.config.cfg
              .getInt("food-restoring."
                  + foodString + ".cooldown"));
        }
      }
    }
  }

  private static void updateRange(final int amount) {
    if (maxFood == 0) {
      maxFood = amount;
    } else if (maxFood < amount) {
      maxFood = amount;
    }
    if (minFood == 0) {
      minFood = amount;
      return;
    }
    if (minFood > amount) {
      minFood = amount;
    }
  }

  /**
   * Returns true at the first non-null registered stack; an empty collection gives false.
   */
  public static boolean containsFood(final Collection<ItemStack> foods) {
    for (final ItemStack is : foods) {
      if (is != null) {
        if (items.containsKey(is.getType().name().toUpperCase())) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Expects a non-null stack.
   */
  public static boolean isFood(final ItemStack is) {
    return items.containsKey(is.getType().name().toUpperCase());
  }

  private static int getMaxFood() {
    return maxFood;
  }

  public static int getMinFood() {
    return minFood;
  }

  public static Map<String, FoodRegistry> getItems() {
    return items;
  }

  public final long getCooldown() {
    return this.cooldown;
  }

  public final double getHealthRestore() {
    return this.healthRestore;
  }

  public final int getFoodRestore() {
    return this.foodRestore;
  }

  public final float getSaturation() {
    return this.saturation;
  }

}
