/*
 * Tests forcing, autofeed and the block on vanilla regeneration. Each test starts a server from
 * its settings, fires food-level changes or health regains, and reads back the level or the cancel
 * flag the handlers leave.
 */
package ru.fennovio.emh;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent.RegainReason;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/**
 * Forced food levels, autofeed and blocking vanilla regeneration.
 */
class HungerTest {

  private StandInServer server;

  /**
   * Settings carry their own force section and must end with a newline, since FOODS follows
   * directly.
   */
  private void start(final String settings) throws Exception {
    server = StandInServer.start(settings + StandInServer.FOODS);
  }

  /**
   * The food level that a change towards the given one ends on.
   */
  private int hunger(final Player player, final int level) {
    // The event starts at the proposed level; the result is whatever the handlers leave in it.
    final FoodLevelChangeEvent event = new FoodLevelChangeEvent(player, level);
    server.fire(event);
    return event.getFoodLevel();
  }

  private boolean regainCancelled(final Player player, final RegainReason reason) {
    final EntityRegainHealthEvent event = new EntityRegainHealthEvent(player, 1, reason);
    server.fire(event);
    return event.isCancelled();
  }

  @Test
  void forceHungerForcesEveryone() throws Exception {
    start("force:\n  force-hunger: true\n  force-amount: 12\n");
    // Any player, though not listed, gets 12 instead of 3.
    assertEquals(12, hunger(server.join("Any"), 3));
  }

  @Test
  void listedNameInAnotherCaseIsForcedToAtMostTwenty() throws Exception {
    start("force:\n  force-amount: 25\n  force-players: [ANN]\n");
    // Listed as ANN and matched as ann: 25 is cut to 20. Bob is not listed and keeps the proposed
    // 3.
    assertEquals(20, hunger(server.join("ann"), 3));
    assertEquals(3, hunger(server.join("Bob"), 3));
  }

  @Test
  void forcePermissionCountsOnlyWhenEnabled() throws Exception {
    for (final boolean enabled : new boolean[] {true, false}) {
      start("force:\n  enable-permission: " + enabled + "\n  force-amount: 12\n");
      final Player holder = server.join("Holder");
      holder.addPermission("elephanthunger.force");
      // With the permission check on, the holder is forced to 12; with it off, the proposed 3
      // stands.
      assertEquals(enabled ? 12 : 3, hunger(holder, 3));
    }
  }

  @Test
  void autofeedEatsTheFirstFoodThatFitsTheMissingHunger() throws Exception {
    start("force: {}\n");
    final Player fed = server.join("Fed");
    fed.addPermission("elephanthunger.autofeed");
    fed.getInventory().addItem(new ItemStack(Material.COOKED_BEEF, 1));
    fed.getInventory().addItem(new ItemStack(Material.APPLE, 2, "Ripe"));
    fed.setFoodLevel(14);
    fed.setHealth(15);
    // 6 are missing: beef restores 8 and is skipped, an apple restores 4.
    assertEquals(18, hunger(fed, 13));
    // The 18 is the current 14 + 4, not the proposed 13 + 4; beef in slot 0 stays at 1, and the
    // apples in slot 1 drop from 2 to 1.
    assertEquals(1, fed.getInventory().getContents()[0].getAmount());
    assertEquals(1, fed.getInventory().getContents()[1].getAmount());
    // Health 15 + 1 = 16, saturation 5 + 2.4 = 7.4.
    assertEquals(16, fed.getHealth());
    assertEquals(7.4, fed.getSaturation(), 0.001);
    assertTrue(server.output().contains("[to Fed] false\n[to Fed] true"));
  }

  @Test
  void autofeedNeedsThePermission() throws Exception {
    start("force: {}\n");
    final Player unfed = server.join("Unfed");
    unfed.getInventory().addItem(new ItemStack(Material.APPLE, 1));
    unfed.setFoodLevel(10);
    // Without the permission the drop to 9 goes through, and the apple stays.
    assertEquals(9, hunger(unfed, 9));
    assertEquals(1, unfed.getInventory().getContents()[0].getAmount());
  }

  @Test
  void onlySatiatedRegainIsBlockedAndOnlyWhenSetTo() throws Exception {
    start("disable-vanilla-health-restoring: true\nforce: {}\n");
    final Player player = server.join("Reg");
    assertTrue(regainCancelled(player, RegainReason.SATIATED));
    assertFalse(regainCancelled(player, RegainReason.MAGIC));
    // The new server has its own handlers; the player from the first server is reused.
    start("disable-vanilla-health-restoring: false\nforce: {}\n");
    assertFalse(regainCancelled(player, RegainReason.SATIATED));
  }
}
