package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Objects;
import java.util.stream.Collectors;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/**
 * The stand-in server's console, the start of the plug-in outside a Minecraft server: run in the
 * server's folder, it enables the plug-in, turns each line of standard input into a player's
 * action or an event, and disables the plug-in when the input ends.
 */
public final class Console {

  private static final String USAGE = String.join("\n",
      "usage: join NAME | give NAME MATERIAL AMOUNT [ITEM-NAME] | perm NAME PERMISSION",
      "  | set NAME food|saturation|health VALUE | eat NAME | click NAME | hunger NAME LEVEL",
      "  | regen NAME " + Arrays.toString(EntityRegainHealthEvent.RegainReason.values())
          + " AMOUNT | wait MILLIS | show NAME",
      "materials: " + Arrays.toString(Material.values()));

  private final Server server = new Server(System.out);

  public static void main(final String[] args) throws Exception {
    final Console console = new Console();
    console.server.loadPlugin();
    final BufferedReader in =
        new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
    for (String line = in.readLine(); line != null; line = in.readLine()) {
      if (!line.isBlank()) {
        System.out.println("> " + line.trim());
        console.run(line.trim().split("\\s+"));
      }
    }
    console.server.disablePlugin();
  }

  private void run(final String[] words) {
    try {
      if (words.length == 2 && words[0].equals("join")) {
        server.join(words[1]);
        System.out.println(words[1] + " joined");
      } else if (words.length == 2 && words[0].equals("wait")) {
        Thread.sleep(Long.parseLong(words[1]));
      } else if (words.length > 1 && server.getPlayerExact(words[1]) == null) {
        System.out.println("No player " + words[1] + " has joined");
      } else if (words.length < 2 || !act(words)) {
        System.out.println(USAGE);
      }
    } catch (IllegalArgumentException e) {
      System.out.println(USAGE);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    } catch (RuntimeException e) {
      System.out.println("Error: " + e + (e.getCause() == null ? "" : " caused by " + e.getCause()));
    }
  }

  /**
   * Runs an action of a player who has joined; false when the line is none of them.
   */
  private boolean act(final String[] words) {
    final Player player = server.getPlayerExact(words[1]);
    final String action = words[0] + words.length;
    if (action.equals("give4") || action.equals("give5")) {
      final ItemStack item = new ItemStack(Material.valueOf(words[2]), Integer.parseInt(words[3]),
          words.length == 5 ? words[4] : null);
      System.out.println(player.getInventory().addItem(item) ? "Gave " + item : "Inventory full");
    } else if (action.equals("perm3")) {
      player.addPermission(words[2]);
    } else if (action.equals("set4") && words[2].equals("food")) {
      player.setFoodLevel(Integer.parseInt(words[3]));
    } else if (action.equals("set4") && words[2].equals("saturation")) {
      player.setSaturation(Float.parseFloat(words[3]));
    } else if (action.equals("set4") && words[2].equals("health")) {
      player.setHealth(Double.parseDouble(words[3]));
    } else if (action.equals("eat2")) {
      eat(player);
    } else if (action.equals("click2")) {
      // As a server does when the main hand's right-click does nothing, once for each hand.
      for (final EquipmentSlot hand : EquipmentSlot.values()) {
        server.getPluginManager().callEvent(
            new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, hand));
      }
    } else if (action.equals("hunger3")) {
      final FoodLevelChangeEvent event =
          new FoodLevelChangeEvent(player, Integer.parseInt(words[2]));
      server.getPluginManager().callEvent(event);
      if (!event.isCancelled()) {
        player.setFoodLevel(event.getFoodLevel());
      }
      System.out.println(player.getName() + "'s food level is " + player.getFoodLevel());
    } else if (action.equals("regen4")) {
      regen(player, EntityRegainHealthEvent.RegainReason.valueOf(words[2]),
          Double.parseDouble(words[3]));
    } else if (action.equals("show2")) {
      System.out.println(player.getName() + ": food " + player.getFoodLevel() + ", saturation "
          + player.getSaturation() + ", health " + player.getHealth() + "/"
          + player.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue() + ", inventory "
          + Arrays.stream(player.getInventory().getContents()).filter(Objects::nonNull)
          .map(String::valueOf).collect(Collectors.joining(", ", "[", "]")));
    } else {
      return false;
    }
    return true;
  }

  /**
   * The player finishes eating the main-hand item; unless a handler cancels that, one is used up.
   * As on a server, the event holds a copy of the whole stack.
   */
  private void eat(final Player player) {
    final ItemStack hand = player.getInventory().getItemInMainHand();
    if (!hand.getType().isEdible()) {
      System.out.println(player.getName() + " holds nothing edible");
      return;
    }
    final PlayerItemConsumeEvent event =
        new PlayerItemConsumeEvent(player, hand.clone());
    server.getPluginManager().callEvent(event);
    if (event.isCancelled()) {
      System.out.println("Vanilla eating of " + hand.getType() + " was cancelled");
    } else {
      // Unlike a Minecraft server, where eating that goes ahead also raises the player's food
      // level and saturation by the food's values, this console only removes one matching item
      // from the inventory and leaves food and saturation as they were, so a test must set them
      // with the set command.
      final ItemStack one = hand.clone();
      one.setAmount(1);
      player.getInventory().removeItem(one);
      System.out.println(player.getName() + " ate one " + hand.getType() + " the vanilla way");
    }
  }

  private void regen(final Player player, final EntityRegainHealthEvent.RegainReason reason,
                     final double amount) {
    final EntityRegainHealthEvent event = new EntityRegainHealthEvent(player, amount, reason);
    server.getPluginManager().callEvent(event);
    if (event.isCancelled()) {
      System.out.println(player.getName() + "'s " + reason + " regain was cancelled");
    } else {
      final double max = player.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue();
      player.setHealth(Math.min(max, player.getHealth() + event.getAmount()));
      System.out.println(player.getName() + "'s health is " + player.getHealth());
    }
  }
}
