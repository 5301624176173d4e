/*
 * Replaces vanilla eating with values from a configured food table, adding food cooldowns, health
 * restoring, forced hunger levels, auto-feeding and an optional block on regeneration from a full
 * food bar. onEnable builds the HungerConfig into the static config field, registers the four
 * handlers and only then calls FoodRegistry.loadFoods, which reads EH.config, so that order must
 * hold. The right-click and consume handlers share per-player expiry times through
 * PlayerCooldowns, either one per material or one global per player depending on
 * config.globalCooldown. Each handler looks foods up in FoodRegistry by upper-case Material name
 * and removes the eaten item itself through removeOneLike.
 */
package ru.fennovio.emh;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

import ru.fennovio.ecore.api.utils.ETextUtil;

public class EH extends JavaPlugin implements Listener {

  /**
   * Set once in onEnable and read by every handler; handlers are registered in the same block, so
   * they never run before it is set.
   */
  public static HungerConfig config;

  @Override
  public void onEnable() {
    // When the plugin's name differs from this string, nothing is loaded and no handler is
    // registered.
    if (getName().equals("ElephantModule-Hunger")) {
      ETextUtil.send("&4###################################################");
      ETextUtil.send("&2[EMH]&f: &aStarted configs test!");
      config = new HungerConfig("config", this);
      getServer().getPluginManager().registerEvents(this, this);
      ETextUtil.send("&2[EMH]&f: &aConfigs test completed!");
      ETextUtil.send("&4###################################################");
      FoodRegistry.loadFoods();
      // Keys are Material names, so config keys such as cooked-beef and COOKED_BEEF become one
      // entry and the count shows entries, not config keys.
      if (!FoodRegistry.getItems().isEmpty()) {
        ETextUtil.send("&6 - &5FOOD CHANGING REGISTERED&f: &6CHANGES: "
            + "&e'" + FoodRegistry.getItems().size() + "'");
      } else {
        ETextUtil.send("&4 - ANY FOOD CHANGES NOT FOUND");
      }
      if (!config.forcedPlayers.isEmpty()) {
        ETextUtil.send("&6 - &5PLAYERS HUNGER FORCE REGISTERED&f: &6PLAYERS: "
            + "&e'" + config.forcedPlayers.size() + "'");
      } else {
        ETextUtil.send("&4 - ANY FORCED PLAYERS NOT FOUND");
      }
      ETextUtil.send("&4###################################################");
    }
  }

  @Override
  public void onDisable() {
  }

  /**
   * Lets a player with a full food bar eat a registered food by right-click, for its saturation
   * and health only; the food level is left as is. It needs both forceEating and healthRestoring.
   */
  @EventHandler(priority = EventPriority.LOW)
  private static void onPlayerInteract(final PlayerInteractEvent event) {
    if (!config.forceEating) {
      return;
    }
    if (!config.healthRestoring) {
      return;
    }
    // The event fires once for each hand, and only the main hand's eats the main-hand item.
    if (event.getHand() != EquipmentSlot.HAND) {
      return;
    }
    if (event.getAction() == Action.RIGHT_CLICK_AIR
        || event.getAction() == Action.RIGHT_CLICK_BLOCK) {
      // A food level below 20 is left to onItemConsume, which handles the normal eating path.
      if ((event.getPlayer()).getFoodLevel() == 20
          && (event.getPlayer()).getInventory().getItemInMainHand().getType().isEdible()) {
        final Player player = event.getPlayer();
        final Material foodType =
            player.getInventory().getItemInMainHand().getType();
        if (FoodRegistry.getItems()
            .containsKey(foodType.name().toUpperCase())) {
          // At full health nothing is eaten, so the item is not used up for no effect.
          if (player.getHealth()
              >= player.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue()) {
            return;
          }
          final PlayerCooldowns cds = PlayerCooldowns.forPlayer(player);
          final FoodRegistry foodData = FoodRegistry
              .getItems().get(foodType.name().toUpperCase());
          // Players with elephanthunger.cdbypass, and everyone when foodCooldown is off, skip both
          // this check and the cooldown set at the end.
          if (!player.hasPermission("elephanthunger.cdbypass")
              && config.foodCooldown) {
            if (cds.getCooldown(foodType, config
                .globalCooldown) > System.currentTimeMillis()) {
              // Remaining seconds are truncated: an expiry 3,700 ms ahead shows %cd as 3.
              ETextUtil.send(player, config.cooldownMessage
                  .replace("%cd", String.valueOf((int) (
                      (cds.getCooldown(foodType, config.globalCooldown)
                      - System.currentTimeMillis()) / 1000L))));
              return;
            }
          }
          removeOneLike(player, player.getInventory().getItemInMainHand());
          player.updateInventory();
          // Saturation is capped at 20: 15 + 6 sets 20, 15 + 4 sets 19, and a value already at 20
          // or above is left unchanged.
          if (player.getSaturation() < 20) {
            if ((player.getSaturation()
                + foodData.getSaturation()) >= 20.0f) {
              player.setSaturation(20.0f);
            } else {
              player.setSaturation(player.getSaturation()
                  + foodData.getSaturation());
            }
          }
          // Health is capped at the max-health attribute: 18 + 4 with a maximum of 20 sets 20.
          if ((player.getHealth() + foodData.getHealthRestore())
              >= player.getAttribute(Attribute.GENERIC_MAX_HEALTH)
              .getValue()) {
            player.setHealth(player
                .getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue());
          } else {
            player.setHealth(player.getHealth()
                + foodData.getHealthRestore());
          }
          if (!player.hasPermission("elephanthunger.cdbypass")
              && config.foodCooldown) {
            if (cds.getCooldown(foodType, config.globalCooldown) < System
                .currentTimeMillis()) {
              // The new expiry is now plus cooldownMillis when the cooldown is global, else the
              // food's own cooldown from its registry entry.
              cds.setCooldown(foodType, System.currentTimeMillis()
                  + (config.globalCooldown ? config.cooldownMillis
                  : foodData.getCooldown()), config.globalCooldown);
            }
          }
        }
      }
    }

  }

  /**
   * Replaces the vanilla effects of registered foods with the registry values; unregistered foods
   * pass through untouched. It runs at HIGHEST and returns early when an earlier handler has
   * already cancelled the event.
   */
  @EventHandler(priority = EventPriority.HIGHEST)
  private static void onItemConsume(final PlayerItemConsumeEvent event) {
    if (event.isCancelled()) {
      return;
    }
    final Material foodType = event.getItem().getType();
    final Player player = event.getPlayer();
    if (FoodRegistry.getItems().containsKey(foodType.name()
        .toUpperCase())) {
      if (!player.hasPermission("elephanthunger.cdbypass")
          && config.foodCooldown) {
        final PlayerCooldowns cds = PlayerCooldowns.forPlayer(player);
        final FoodRegistry foodData =
            FoodRegistry.getItems().get(foodType.name().toUpperCase());
        // Unlike the right-click path, an expiry equal to the current millisecond still blocks
        // here.
        if (cds.getCooldown(foodType, config.globalCooldown)
            >= System.currentTimeMillis()) {
          event.setCancelled(true);
          ETextUtil.send(player, config.cooldownMessage
              .replace("%cd", String.valueOf((int) (
                  (cds.getCooldown(foodType, config.globalCooldown)
                  - System.currentTimeMillis()) / 1000L))));
          return;
        } else {
          // The cooldown starts at the moment of eating, before any effect is applied.
          cds.setCooldown(foodType, (System.currentTimeMillis()
              + (config.globalCooldown ? config.cooldownMillis
              : foodData.getCooldown())), config.globalCooldown);
        }
      }
      // Cancelling keeps the item in the inventory, so one like the eaten one is removed by hand.
      event.setCancelled(true);
      removeOneLike(player, event.getItem());
      player.updateInventory();
      final FoodRegistry fr = FoodRegistry.getItems()
          .get(foodType.name().toUpperCase());
      // Only health depends on the flag; food level and saturation are applied on every registered
      // food.
      if (config.healthRestoring) {
        if ((player.getHealth() + fr.getHealthRestore())
            >= player.getAttribute(Attribute.GENERIC_MAX_HEALTH)
            .getValue()) {
          player.setHealth(player
              .getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue());
        } else {
          player.setHealth(player.getHealth() + fr.getHealthRestore());
        }
      }
      // The food level is capped at 20, so 17 + 6 gives 20; saturation is added in both branches
      // with no cap in this method.
      if ((player.getFoodLevel() + fr.getFoodRestore()) >= 20) {
        player.setFoodLevel(20);
        player.setSaturation(player.getSaturation()
            + fr.getSaturation());

      } else {
        player.setFoodLevel(
            player.getFoodLevel() + fr.getFoodRestore());
        player.setSaturation(player.getSaturation()
            + fr.getSaturation());
      }
    }

  }

  /**
   * For players, replaces the new food level with forceAmount in three cases tried in order:
   * forceHunger for everyone, the elephanthunger.force permission when forcePermission is on, and
   * a name listed in forcedPlayers. The first match wins; otherwise auto-feed may run.
   */
  @EventHandler(priority = EventPriority.HIGHEST)
  private static void onFoodLevelChange(final FoodLevelChangeEvent event) {
    if (event.getEntity().getType() == EntityType.PLAYER) {
      final Player player = (Player) event.getEntity();
      int amount;
      // forceAmount above 20 becomes 20, so 25 gives 20; values of 20 or less, negatives included,
      // pass through unchanged.
      if (config.forceAmount > 20) {
        amount = 20;
      } else {
        amount = config.forceAmount;
      }
      if (config.forceHunger) {
        event.setFoodLevel(amount);
        return;
      }
      if (config.forcePermission
          && player.hasPermission("elephanthunger.force")) {
        event.setFoodLevel(amount);
        return;
      }
      if (!config.forcedPlayers.isEmpty()) {
        for (final String name : config.forcedPlayers) {
          // The comparison ignores case, so a listed steve matches the player Steve.
          if (player.getName().toUpperCase()
              .equalsIgnoreCase(name.toUpperCase())) {
            event.setFoodLevel(amount);
            return;
          }
        }
      }
      if (config.autofeed) {
        if (!player.hasPermission("elephanthunger.autofeed")) {
          return;
        }
        // Uses the player's current level, not the event's new one: at level 14 the missing amount
        // is 6, and with a smallest registered foodRestore of 4 feeding goes ahead.
        if (((20 - player.getFoodLevel()) >= FoodRegistry.getMinFood())
            && FoodRegistry
            .containsFood(Arrays
                .asList(player.getInventory().getContents()))) {
          // eat the first registered food that fits into the missing hunger
          for (final ItemStack currentItem
              : player.getInventory().getContents()) {
            // Empty inventory slots come back as null.
            if ((currentItem == null)
                || !FoodRegistry.isFood(currentItem)) {
              continue;
            }
            final FoodRegistry foodData = FoodRegistry
                .getItems().get(
                    currentItem.getType().name().toUpperCase());
            // The first registered food in inventory order whose restore fits the missing amount
            // is eaten, and the break below stops after one. With 6 missing, a steak restoring 8
            // in slot 0 is skipped and bread restoring 5 in slot 3 is eaten.
            if ((20 - player.getFoodLevel())
                >= foodData.getFoodRestore()) {
              removeOneLike(player, currentItem);
              player.updateInventory();
              if (config.healthRestoring) {
                if ((player.getHealth() + foodData.getHealthRestore())
                    >= player.getAttribute(Attribute.GENERIC_MAX_HEALTH)
                    .getValue()) {
                  player.setHealth(player
                      .getAttribute(Attribute.GENERIC_MAX_HEALTH)
                      .getValue());
                } else {
                  player.setHealth(player.getHealth()
                      + foodData.getHealthRestore());
                }
              }
              if ((player.getFoodLevel() + foodData.getFoodRestore())
                  > 20) {
                // The level is set on the event, not on the player, so the change being processed
                // is replaced by the old level plus the food's restore.
                event.setFoodLevel(20);
                player.setSaturation(player.getSaturation()
                    + foodData.getSaturation());
              } else {
                ETextUtil.send(player, "false");
                event.setFoodLevel(player.getFoodLevel()
                    + foodData.getFoodRestore());
                player.setSaturation(player.getSaturation()
                    + foodData.getSaturation());
                ETextUtil.send(player, "true");
              }
              break;
            }
          }
        }
      }
    }
  }

  @EventHandler(priority = EventPriority.NORMAL)
  private static void onRegainHealth(final EntityRegainHealthEvent event) {
    // Only regeneration from a full food bar is affected. The config flag cancels it, and a
    // cancellation by another plug-in stands.
    if (event.getRegainReason() == EntityRegainHealthEvent
        .RegainReason.SATIATED) {
      event.setCancelled(event.isCancelled() || config.disableVanillaRegen);
    }
  }

  /**
   * Takes one item like the given one, with its name and other data, from the player's inventory,
   * not necessarily from the stack it came from.
   */
  static void removeOneLike(final Player player, final ItemStack item) {
    final ItemStack one = item.clone();
    one.setAmount(1);
    player.getInventory().removeItem(one);
  }

  /**
   * Keeps cooldown expiry times in epoch milliseconds for one player. Instances are shared per
   * upper-cased player name, and per-material times live in each instance. Global times live in
   * one static map keyed by upper-cased name, so both modes survive between calls for the same
   * name.
   */
  public static final class PlayerCooldowns {

    private Player player;

    private static Map<String, Long> globalCooldowns = new HashMap<>();
    private static Map<String, PlayerCooldowns> instances = new HashMap<>();
    private Map<Material, Long> materialCooldowns = new HashMap<>();

    /**
     * Later calls with a name already seen return the first instance, which keeps the Player
     * object passed on that first call.
     */
    public static PlayerCooldowns forPlayer(final Player player) {
      if (instances.containsKey(player.getName().toUpperCase())) {
        return instances.get(player.getName().toUpperCase());
      }
      final PlayerCooldowns i = new PlayerCooldowns(player);

      instances.put(player.getName().toUpperCase(), i);
      return i;
    }

    private PlayerCooldowns(final Player player) {
      this.player = player;
    }

    private Player getPlayer() {
      return this.player;
    }

    /**
     * Either mode replaces any earlier expiry for the same key. The result tells which map was
     * written: true for per-material, false for global.
     */
    public final boolean setCooldown(final Material type,
                                     final long expires,
                                     final boolean global) {
      if (!global) {
        clearCooldown(type, global);
        materialCooldowns.put(type, expires);
      } else {
        clearCooldown(type, global);
        globalCooldowns
            .put(getPlayer().getName().toUpperCase(), expires);
        return false;

      }
      return true;
    }

    /**
     * A missing entry gives 0, which always lies in the past, so callers read it as no cooldown.
     */
    public final Long getCooldown(final Material type,
                                  final boolean global) {
      if (!global) {
        if (materialCooldowns.containsKey(type)) {
          return materialCooldowns.get(type);
        }
      } else {
        final String pName = getPlayer().getName().toUpperCase();
        if (globalCooldowns.containsKey(pName)) {
          return globalCooldowns.get(pName);
        }
      }
      return 0L;
    }

    private boolean clearCooldown(final Material type, boolean global) {
      if (!global) {
        if (materialCooldowns.containsKey(type)) {
          materialCooldowns.remove(type);
          return true;
        }
      } else {
        final String pName = getPlayer().getName().toUpperCase();
        if (globalCooldowns.containsKey(pName)) {
          globalCooldowns.remove(pName);
          return true;
        }
      }
      return false;
    }
  }
}
