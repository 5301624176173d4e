/*
 * Reads the plugin's YAML file into public fields that the EH handlers read directly. The
 * constructor binds an EConfiguration to plugins/<plugin name>/<name>.yml and copies the bundled
 * resource when the file is absent. load() then restores the food-restoring section from that
 * resource when needed and reads every flag with a default. cfg, file, name, plugin and configs
 * are inherited from EDynamicConfiguration.
 */
package ru.fennovio.emh;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;

import ru.fennovio.ecore.api.utils.EConfiguration;
import ru.fennovio.ecore.api.utils.EDynamicConfiguration;

public final class HungerConfig extends EDynamicConfiguration {

  /**
   * These values hold only until load() runs; forcedPlayers stays an empty list when
   * force.force-players is absent or empty.
   */
  public List<String> forcedPlayers = new ArrayList<>();
  public boolean forceHunger = false;
  public boolean forcePermission = false;
  public boolean foodCooldown = false;
  public boolean globalCooldown = false;
  public boolean healthRestoring = false;
  public boolean disableVanillaRegen = false;
  public boolean forceEating = false;
  public boolean autofeed = false;

  public int forceAmount = 0;

  public String cooldownMessage = null;

  public long cooldownMillis = 0;
  private boolean loaded = false;

  public HungerConfig(final String name, final JavaPlugin plugin) {
    if (!loaded) {
      this.cfg = new EConfiguration("plugins/"
          + plugin.getName()
          + "/"
          + name
          + ".yml");
      // Only the branch for an existing file sets file, name and plugin and adds this config to
      // configs; on a first run the bundled file is copied and read instead.
      if (!this.cfg.fileExists()) {
        plugin.saveResource(name + ".yml", true);
        this.cfg.load();
        Bukkit.getConsoleSender()
            .sendMessage(ChatColor.DARK_GREEN
                + plugin.getName()
                + ChatColor.WHITE
                + ": "
                + ChatColor.DARK_RED
                + name
                + " not found, creating!");
      } else {
        this.file = cfg.getFile();
        this.name = name;
        this.plugin = plugin;
        this.configs.add(this);
        loaded = true;
      }
      load();
    } else {
      Bukkit.getConsoleSender()
          .sendMessage(ChatColor.DARK_GREEN
              + plugin.getName()
              + ChatColor.WHITE
              + ": "
              + ChatColor.DARK_RED
              + name
              + " already registered, skipped!");
    }
  }

  /**
   * Rewrites the file from the bundled resource when food-restoring is absent or empty, and reads
   * it again.
   */
  public final void load() {
    try {
      // The two checks run in turn: a missing section is restored first, and the reloaded section
      // is then checked for having no keys.
      if (!cfg.contains("food-restoring")) {
        this.plugin.saveResource(this.name + ".yml", true);
        cfg.load();
      }
      if (cfg.getConfigurationSection("food-restoring").getKeys(false).isEmpty()) {
        this.plugin.saveResource(this.name + ".yml", true);
        cfg.load();
      }

      if (!cfg.getStringList("force.force-players").isEmpty()) {
        this.forcedPlayers = cfg.getStringList("force.force-players");
      }
      // Auto-feed, the force permission, food cooldowns, health restoring and force eating default
      // to on; forced hunger, blocking vanilla regeneration and the global cooldown default to
      // off.
      this.autofeed = cfg.getBoolean("enable-autofeed-feature", true, true);
      this.forceHunger = cfg.getBoolean("force.force-hunger", false, true);
      this.forcePermission = cfg.getBoolean("force.enable-permission", true, true);
      this.foodCooldown = cfg.getBoolean("enable-food-cooldown", true, true);
      this.healthRestoring = cfg.getBoolean("enable-health-restoring", true, true);
      this.disableVanillaRegen = cfg.getBoolean("disable-vanilla-health-restoring", false, true);
      this.globalCooldown = cfg.getBoolean("global-cooldown", false, true);
      this.forceEating = cfg.getBoolean("enable-force-eating", true, true);
      this.cooldownMessage
          = cfg.getString("cooldown-not-expire",
          "&4[EMH] Your belly is still full.. %cd seconds left", true);
      // Read as an int of milliseconds, so the default 5000 is five seconds; forceAmount defaults
      // to 15.
      this.cooldownMillis = cfg.getInt("cooldown", 5000, true);
      this.forceAmount = cfg.getInt("force.force-amount", 15, true);
    } catch (ExceptionInInitializerError e) {
      e.printStackTrace();
    }
  }

  /**
   * The cooldown in milliseconds of a food type such as COOKED_BEEF: cooldownMillis when global,
   * else the cooldown of the food-restoring entry whose key names that type, as in loadFoods.
   */
  public final long getCooldownTime(final String type, final boolean global) {
    if (global) {
      return cooldownMillis;
    }
    for (final String key : cfg.getConfigurationSection("food-restoring").getKeys(false)) {
      // The type must already be upper-case with underscores: the key cooked-beef matches
      // COOKED_BEEF, and no match gives 0.
      if (key.toUpperCase().replace('-', '_').equals(type)) {
        return cfg.getInt("food-restoring." + key + ".cooldown");
      }
    }
    return 0;
  }

}
