/*
 * Replaces vanilla eating with configured hunger and health restore values for listed foods, adds
 * per-food or global eating cooldowns, and pins the hunger bar for forced players. onEnable builds
 * HungerConfig first, then fills the two static restore maps from its "food-restoring" section;
 * the event handlers read both the maps and the config flags. Right-click eating at a full hunger
 * bar and normal consumption both go through PlayerCooldowns. PlayerCooldowns stores cooldown end
 * times in milliseconds, keyed by the player's upper-cased name. Vanilla regeneration from a full
 * bar can be cancelled separately.
 */
package ru.fennovio.emh;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.command.ConsoleCommandSender;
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
import org.bukkit.plugin.java.JavaPlugin;

public class ElephantModuleHunger extends JavaPlugin implements Listener{

	private ConsoleCommandSender consoleSender = Bukkit.getConsoleSender();
    /**
     * Set in onEnable, so getInstance returns null before the plugin is enabled.
     */
    private static ElephantModuleHunger instance;
    public static ElephantModuleHunger getInstance()
    {
        return instance;
    }
    
    private HungerConfig config;
    /**
     * A food is handled by the click and consume handlers only if it is a key here; filled once in
     * onEnable.
     */
    private static Map<Material, Integer> foodRestores = new HashMap();
    /**
     * Holds only non-zero health values; readers use getOrDefault with 0.0, so a missing entry and
     * a zero entry behave the same.
     */
    private static Map<Material, Double> healthRestores = new HashMap();
    
    public void onEnable(){
        ElephantModuleHunger.instance = this;
        
		consoleSender.sendMessage(ChatColor.DARK_RED + "###################################################");
		consoleSender.sendMessage(ChatColor.DARK_GREEN + "[EMH]" + ChatColor.WHITE + ": " + ChatColor.GREEN + "Started configs test!");
        	// The config has to exist before the food section and forcedPlayers are read below.
        	config = new HungerConfig("config", this);
        
        	getServer().getPluginManager().registerEvents(this, this);
		consoleSender.sendMessage(ChatColor.DARK_GREEN + "[EMH]" + ChatColor.WHITE + ": " + ChatColor.GREEN + "Configs test completed!");
		consoleSender.sendMessage(ChatColor.DARK_RED + "###################################################");

        if (this.config.cfg.contains("food-restoring")) {
        	for (String foodName : this.config.cfg.getConfigurationSection("food-restoring").getKeys(false)) {
        		// Config keys are turned into enum constant names, e.g. "cooked-beef" becomes
        		// "COOKED_BEEF". Keys with no matching Material are skipped without a message.
        		String upName = foodName.toUpperCase().replace('-', '_');
        		if (Material.getMaterial(upName) != null) {
                    		foodRestores.put(Material.getMaterial(upName), this.config.cfg.getInt("food-restoring." + foodName + ".food-restore"));
                    		// A zero health value is not stored, because the later getOrDefault
                    		// lookups already give 0.0 for it.
                    		if (this.config.cfg.getDouble("food-restoring." + foodName + ".health-restore") != 0.0D) {
                        		healthRestores.put(Material.getMaterial(upName), this.config.cfg.getDouble("food-restoring." + foodName + ".health-restore"));
                    		} 
        		} 
        	} 
        } 

       if (!foodRestores.isEmpty()) {
          consoleSender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&6 - &5FOOD CHANGING REGISTERED&f: &6CHANGES: &e'" + foodRestores.size() + "'"));
        } else {
         consoleSender.sendMessage(ChatColor.DARK_RED + " - ANY FOOD CHANGES NOT FOUND");
        }
        if (!this.config.forcedPlayers.isEmpty()) {
         consoleSender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&6 - &5PLAYERS HUNGER FORCE REGISTERED&f: &6PLAYERS: &e'" + this.config.forcedPlayers.size() + "'"));
        } else {
         consoleSender.sendMessage(ChatColor.DARK_RED + " - ANY FORCED PLAYERS NOT FOUND");
        }
      consoleSender.sendMessage(ChatColor.DARK_RED + "###################################################");
    }
    
    /**
     * The maps are static, so they would outlive this instance; clearing them keeps foods removed
     * from the config out of the next onEnable.
     */
    public void onDisable(){
        foodRestores.clear();
        healthRestores.clear();
    }

    @EventHandler(priority=EventPriority.LOW)
    private void onPlayerInteract(PlayerInteractEvent event) {
    	
  	  // Click-eating needs both forceEating and healthRestoring.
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
	  
      // This path only runs at a full bar of 20. Below that, eating goes through
      // onPlayerItemConsume instead.
      if (event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK) {
        if (event.getPlayer().getFoodLevel() == 20 && event.getPlayer().getInventory().getItemInMainHand().getType().isEdible()) {
          Player player = event.getPlayer();
          Material foodType = player.getInventory().getItemInMainHand().getType();
          if (foodRestores.containsKey(foodType)) {
            PlayerCooldowns pcd = PlayerCooldowns.forPlayer(player);
            // Cooldowns are end times in milliseconds. The remaining seconds are truncated, e.g.
            // an end time 4500 ms ahead shows "%cd" as 4.
            if (config.foodCooldown&&pcd.getCooldown(foodType, config.globalCooldown) > System.currentTimeMillis()) {
              player.sendMessage(ChatColor.translateAlternateColorCodes('&', config.cooldownMessage.replace("%cd", "" + (int)((pcd.getCooldown(foodType, config.globalCooldown) - System.currentTimeMillis()) / 1000L))));
              return;
            } 
            // At max health nothing is used up and no cooldown starts.
            if (player.getHealth() == player.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue())
            {
              return;
            }
            EH.removeOneLike(player, player.getInventory().getItemInMainHand());
            player.updateInventory();
            // Health is clamped to the max attribute, e.g. health 18 plus restore 4 with max 20
            // gives 20. A food with no health entry adds 0.0.
            if (player.getHealth() + healthRestores.getOrDefault(foodType, 0.0D) >= player.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue()) {
              player.setHealth(player.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue());
            } else {
              player.setHealth(player.getHealth() + healthRestores.getOrDefault(foodType, 0.0D));
            } 
            // The cooldown starts only after the food is eaten. Its end time is now plus
            // getCooldownTime for the food's enum name. It is stored per food or per player,
            // depending on globalCooldown.
            if (config.foodCooldown&&pcd.getCooldown(foodType, config.globalCooldown) < System.currentTimeMillis()) {
              pcd.setCooldown(foodType, System.currentTimeMillis() + config.getCooldownTime(foodType.toString(), config.globalCooldown), config.globalCooldown);
            }
          }
        } 
      }
    }
   
    /**
     * Runs at HIGHEST, so a cancellation by a lower-priority listener returns early at the check
     * below.
     */
    @EventHandler(priority=EventPriority.HIGHEST)
    private void onPlayerItemConsume(PlayerItemConsumeEvent event) {
      if (event.isCancelled()) {
    	  return;
      }
      
      Material foodType = event.getItem().getType();
      Player pl = event.getPlayer();
      if (!foodType.isEdible()) {
    	  return;
      }
      
      if (foodRestores.containsKey(foodType)) {
    	if (config.foodCooldown) {
        PlayerCooldowns pcd = PlayerCooldowns.forPlayer(pl);
        // Here an end time equal to the current millisecond still blocks eating.
        if (pcd.getCooldown(foodType, config.globalCooldown) >= System.currentTimeMillis()) {
          event.setCancelled(true);
          pl.sendMessage(ChatColor.translateAlternateColorCodes('&', config.cooldownMessage.replace("%cd", "" + (int)((pcd.getCooldown(foodType, config.globalCooldown) - System.currentTimeMillis()) / 1000L))));
          return;
        }
        
          // The cooldown is set before any effects are applied, so it applies even though the
          // event is cancelled below.
          pcd.setCooldown(foodType, System.currentTimeMillis() + config.getCooldownTime(foodType.toString(), config.globalCooldown), config.globalCooldown);
          }
          // the vanilla consumption is replaced by the configured restore values
          event.setCancelled(true);
          // The event is cancelled, so the item is taken out here instead of by vanilla
          // consumption.
          EH.removeOneLike(pl, event.getItem());
          pl.updateInventory();
          
    	  // When healthRestoring is off, only hunger is restored for listed foods.
    	  if (config.healthRestoring) {
              if (pl.getHealth() + healthRestores.getOrDefault(foodType, 0.0D) >= pl.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue()) {
                pl.setHealth(pl.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue());
              } else {
                pl.setHealth(pl.getHealth() + healthRestores.getOrDefault(foodType, 0.0D));
              }
          }
          
          // get cannot return null here because of the containsKey check. The result is capped at
          // 20, e.g. level 17 plus 6 gives 20.
          if (pl.getFoodLevel() + foodRestores.get(foodType) >= 20) {
              pl.setFoodLevel(20);
              return;
          } 
          pl.setFoodLevel(pl.getFoodLevel() + foodRestores.get(foodType));
          return;
      } 
    }
    @EventHandler(priority=EventPriority.HIGHEST)
    private void onFoodLevelChange(FoodLevelChangeEvent event) {
      if (event.getEntity().getType() != EntityType.PLAYER) {
        return;
      }
      Player player = (Player)event.getEntity();

      // forceAmount is capped at 20 from above only. A value below 20 is used as it is.
      int foodLevel = config.forceAmount;
      foodLevel = (foodLevel < 20) ? (foodLevel) : 20;
	  
	  // forceHunger forces every player; otherwise the permission or a name in forcedPlayers is
	  // needed, and everyone else keeps the food level from the event.
	  if (!config.forceHunger) {
		  if (player.hasPermission("elephanthunger.force")) {
			  event.setFoodLevel(foodLevel);
			  return;
		  } 
		  
		  if (!config.forcedPlayers.isEmpty()) {
			  for(String plName : config.forcedPlayers) {
				  // Names are matched ignoring case.
				  String plUpName = player.getName().toUpperCase();
				  String upName = plName.toUpperCase();
				  if (plUpName.equalsIgnoreCase(upName)) {
					  event.setFoodLevel(foodLevel);
					  return;
				  }
			  }
		  }
	  } else {
		  event.setFoodLevel(foodLevel);
		  return;
	  }
    }
    
    @EventHandler(priority=EventPriority.NORMAL)
    private void onEntityRegainHealth(EntityRegainHealthEvent event) {
      // Only regeneration from a full hunger bar can be blocked; other regain reasons are never
      // touched, and a cancellation by another plug-in stands.
      if (event.getRegainReason() == EntityRegainHealthEvent.RegainReason.SATIATED) {
          // OR-ing with isCancelled means disableVanillaRegen can only add a cancellation, never
          // lift one.
          event.setCancelled(event.isCancelled() || config.disableVanillaRegen);
      }
    }
    
    /**
     * Cooldown state for one player, shared by both eating handlers; the boolean global argument
     * picks the per-food map or the static per-player map.
     */
    public static final class PlayerCooldowns {
        // one cooldown per player (upper-cased name), shared by all foods
        private static Map<String, Long> globalCooldowns = new HashMap();
        /**
         * Caches one instance per upper-cased name. Shown code never removes entries, so the
         * cached instance keeps the Player object it was first created with.
         */
        private static Map<String, PlayerCooldowns> playerStates = new HashMap();

        /**
         * Lookup is by upper-cased name, so names that differ only in case share one instance.
         */
        public static PlayerCooldowns forPlayer(Player player) {
          if (playerStates.containsKey(player.getName().toUpperCase())) {
            return playerStates.get(player.getName().toUpperCase());
          }
          
          PlayerCooldowns cwp = new PlayerCooldowns(player);
          playerStates.put(player.getName().toUpperCase(), cwp);
          return cwp;
        }

        // cooldown end times per food type for this player
        private Map<Material, Long> cooldowns = new HashMap();
        private Player player;

        private PlayerCooldowns(Player player) {
          this.player = player;
        }

        private Player getPlayer() {
          return this.player;
        }

        /**
         * Clears the old entry, then stores the new end time. Returns true for per-food storage
         * and false for global; the shown callers ignore the result.
         */
        public final boolean setCooldown(Material type, long endTime, boolean global) {
          if (!global) {
            removeCooldown(type, global);
            this.cooldowns.put(type, endTime);
            return true;
          } 

          removeCooldown(type, global);
          globalCooldowns.put(this.player.getName().toUpperCase(), endTime);
          return false;
        }

        /**
         * Returns 0 when there is no entry, so any comparison with the current time treats the
         * food as off cooldown.
         */
        public final Long getCooldown(Material type, boolean global) {
          if (!global) {
            if (this.cooldowns.containsKey(type)) {
              return this.cooldowns.get(type);
            }
          } else {
            String name = this.player.getName().toUpperCase();
            if (globalCooldowns.containsKey(name)) {
              return globalCooldowns.get(name);
            }
          } 
          return 0L;
        }

        /**
         * Returns whether an entry existed. With global true, the food type is ignored and the
         * player's single shared entry is removed.
         */
        private boolean removeCooldown(Material type, boolean global) {
          if (!global) {
            if (this.cooldowns.containsKey(type)) {
              this.cooldowns.remove(type);
              return true;
            } 
          } else {
            String name = this.player.getName().toUpperCase();
            if (globalCooldowns.containsKey(name)) {
              globalCooldowns.remove(name);
              return true;
            } 
          } 
          return false;
        }
    }
}
