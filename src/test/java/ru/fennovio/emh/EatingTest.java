/*
 * Drives the plug-in's food handlers through a fresh server for each test. join builds the server
 * from the given settings plus the shared food list, then adds one player with a chosen hand
 * stack, food level and health. eat and click then fire events on that same server. Results are
 * read back from the event's cancel flag, inventory counts, the player's stats and the printed
 * output.
 */
package ru.fennovio.emh;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/**
 * Eating configured foods, food cooldowns and eating at full hunger by right-click. The cooldowns
 * outlive a restart, so each test has players of its own.
 */
class EatingTest {

  /**
   * Replaced by every join, so eat, click and the output checks reach the server of the latest
   * joined player.
   */
  private StandInServer server;

  private Player join(final String settings, final String name, final Material hand,
                      final int food, final double health) throws Exception {
    // Two items, so that one eaten leaves a count of 1, which shows the plug-in took one itself.
    return join(settings, name, new ItemStack(hand, 2), food, health);
  }

  private Player join(final String settings, final String name, final ItemStack hand,
                      final int food, final double health) throws Exception {
    // Settings are joined straight onto the force line, so any given ones must end with a newline.
    server = StandInServer.start(settings + "force: {}\n" + StandInServer.FOODS);
    final Player player = server.join(name);
    // The inventory is empty on joining, so this stack lands in slot 0, the main hand.
    player.getInventory().addItem(hand);
    player.setFoodLevel(food);
    player.setHealth(health);
    return player;
  }

  private PlayerItemConsumeEvent eat(final Player player, final Material food) {
    // A fresh stack of one, not the held one: any later change in the inventory count comes from
    // the plug-in removing items itself.
    final PlayerItemConsumeEvent event = new PlayerItemConsumeEvent(player, new ItemStack(food, 1));
    server.fire(event);
    return event;
  }

  /**
   * Once for each hand, as a server fires a right-click that the main hand does nothing with.
   */
  private void click(final Player player) {
    for (final EquipmentSlot hand : EquipmentSlot.values()) {
      server.fire(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, hand));
    }
  }

  private static int count(final Player player, final Material type) {
    int count = 0;
    for (final ItemStack item : player.getInventory().getContents()) {
      // Sums every slot of that material; empty slots are null and add nothing.
      count += item != null && item.getType() == type ? item.getAmount() : 0;
    }
    return count;
  }

  @Test
  void listedFoodGivesItsOwnValuesInsteadOfVanillaOnes() throws Exception {
    final Player ann = join("", "Ann", Material.BREAD, 10, 12);
    // The event is cancelled so vanilla values don't apply; the plug-in takes one bread itself,
    // leaving 1 of 2.
    assertTrue(eat(ann, Material.BREAD).isCancelled());
    assertEquals(1, count(ann, Material.BREAD));
    // Bread's values from FOODS: food 10 + 5 = 15, saturation 5 on joining + 6 = 11, health 12 + 2
    // = 14.
    assertEquals(15, ann.getFoodLevel());
    assertEquals(11, ann.getSaturation(), 0.001);
    assertEquals(14, ann.getHealth());
  }

  @Test
  void foodIsCappedAtTwentyAndHealthAtTheMax() throws Exception {
    final Player cap = join("", "Cap", Material.COOKED_BEEF, 17, 18);
    eat(cap, Material.COOKED_BEEF);
    // Beef gives food 17 + 8 = 25, cut to 20, and health 18 + 4 = 22, cut to the max-health value
    // of 20.
    assertEquals(20, cap.getFoodLevel());
    assertEquals(20, cap.getHealth());
  }

  @Test
  void unlistedFoodAndAnAlreadyCancelledEventAreLeftAlone() throws Exception {
    final Player una = join("", "Una", Material.CARROT, 10, 12);
    una.getInventory().addItem(new ItemStack(Material.BREAD, 1));
    // Carrot has no entry in FOODS, so the event stays uncancelled; the server here uses nothing
    // up, so both carrots remain.
    assertFalse(eat(una, Material.CARROT).isCancelled());
    final PlayerItemConsumeEvent cancelled =
        new PlayerItemConsumeEvent(una, new ItemStack(Material.BREAD, 1));
    cancelled.setCancelled(true);
    // The plug-in skips an event that is already cancelled: no bread is taken, and food and health
    // stay as set.
    server.fire(cancelled);
    assertEquals(2, count(una, Material.CARROT));
    assertEquals(1, count(una, Material.BREAD));
    assertEquals(10, una.getFoodLevel());
    assertEquals(12, una.getHealth());
  }

  @Test
  void sameFoodWaitsForItsOwnCooldownAndAnotherDoesNot() throws Exception {
    final Player coo = join("", "Coo", Material.COOKED_BEEF, 2, 20);
    coo.getInventory().addItem(new ItemStack(Material.APPLE, 1));
    coo.getInventory().addItem(new ItemStack(Material.BREAD, 2));
    eat(coo, Material.COOKED_BEEF);
    assertTrue(eat(coo, Material.COOKED_BEEF).isCancelled());
    // 5000 ms less the time since the first bite, in whole seconds.
    assertTrue(server.output().matches("(?s).*\\[to Coo] \\[EMH] Your belly is still full\\.\\. [45] "
        + "seconds left.*"));
    assertEquals(1, count(coo, Material.COOKED_BEEF));
    // Only the first beef counted: 2 + 8 = 10.
    assertEquals(10, coo.getFoodLevel());
    eat(coo, Material.APPLE);
    // Apple has its own cooldown, so it is eaten at once: 10 + 4 = 14.
    assertEquals(14, coo.getFoodLevel());
    // Bread's cooldown is 300 ms: once it has run out, bread can be eaten again.
    eat(coo, Material.BREAD);
    Thread.sleep(350);
    eat(coo, Material.BREAD);
    // Both breads are gone, so the bite after 350 ms was let through.
    assertEquals(0, count(coo, Material.BREAD));
  }

  @Test
  void bypassPermissionHasNoCooldown() throws Exception {
    final Player byp = join("", "Byp", Material.COOKED_BEEF, 2, 20);
    byp.addPermission("elephanthunger.cdbypass");
    eat(byp, Material.COOKED_BEEF);
    eat(byp, Material.COOKED_BEEF);
    assertEquals(0, count(byp, Material.COOKED_BEEF));
    // Both bites count: 2 + 8 + 8 = 18, and both beefs are used up.
    assertEquals(18, byp.getFoodLevel());
  }

  @Test
  void globalCooldownHoldsForEveryFood() throws Exception {
    final Player glo = join("global-cooldown: true\ncooldown: 3000\n", "Glo", Material.BREAD, 2,
        20);
    glo.getInventory().addItem(new ItemStack(Material.APPLE, 1));
    eat(glo, Material.BREAD);
    // Under global-cooldown the bread blocks the apple too; with 3000 ms the message shows 2 or 3
    // seconds left.
    assertTrue(eat(glo, Material.APPLE).isCancelled());
    assertTrue(server.output().matches("(?s).*\\[to Glo] .* [23] seconds left.*"));
    assertEquals(1, count(glo, Material.APPLE));
    // Only the bread counted: 2 + 5 = 7.
    assertEquals(7, glo.getFoodLevel());
  }

  @Test
  void clickAtFullHungerHealsAndStartsTheCooldown() throws Exception {
    final Player cli = join("", "Cli", Material.COOKED_BEEF, 20, 10);
    cli.setSaturation(17);
    click(cli);
    // Beef's health value of 4 gives 10 + 4 = 14, and saturation 17 + 12.8 ends at 20; only one
    // beef goes, though both hands fire.
    assertEquals(14, cli.getHealth());
    assertEquals(20, cli.getSaturation(), 0.001);
    assertEquals(1, count(cli, Material.COOKED_BEEF));
    assertFalse(server.output().contains("belly"));
    // The second click falls within beef's cooldown: the player is warned, and nothing is healed
    // or used.
    click(cli);
    assertTrue(server.output().contains("[to Cli] [EMH] Your belly is still full"));
    assertEquals(14, cli.getHealth());
    assertEquals(1, count(cli, Material.COOKED_BEEF));
  }

  @Test
  void foodWithItemDataIsUsedUpByEatingAndByClicking() throws Exception {
    // A named stack: removal must match the display name as well as the material.
    final Player nam = join("", "Nam", new ItemStack(Material.BREAD, 2, "Loaf"), 10, 10);
    // The bypass keeps bread's cooldown from holding back the click right after the bite.
    nam.addPermission("elephanthunger.cdbypass");
    // As on a server, the event holds a copy of the whole stack in hand.
    server.fire(new PlayerItemConsumeEvent(nam, nam.getInventory().getItemInMainHand().clone()));
    assertEquals(1, count(nam, Material.BREAD));
    nam.setFoodLevel(20);
    click(nam);
    assertEquals(0, count(nam, Material.BREAD));
    // Health 10 + 2 from the bite + 2 from the click = 14.
    assertEquals(14, nam.getHealth());
  }

  @Test
  void clickDoesNothingAtFullHealthOrWithASettingOff() throws Exception {
    final Player full = join("", "Full", Material.COOKED_BEEF, 20, 20);
    click(full);
    assertEquals(2, count(full, Material.COOKED_BEEF));
    for (final String off : new String[] {"enable-force-eating: false\n",
        "enable-health-restoring: false\n"}) {
      // The two settings are 27 and 31 characters long, so each round gets a player name of its
      // own.
      final Player hurt = join(off, "Hurt" + off.length(), Material.COOKED_BEEF, 20, 10);
      click(hurt);
      assertEquals(10, hurt.getHealth());
      assertEquals(2, count(hurt, Material.COOKED_BEEF));
    }
  }
}
