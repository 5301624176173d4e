/*
 * Checks how enabling reads the config. With no file it copies the bundled one; with its own file
 * it reads the values into the static EH.config and writes absent defaults back. A missing
 * food-restoring or force section falls back to the bundled file or to defaults.
 */
package ru.fennovio.emh;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class EnableTest {

  @Test
  void writesTheBundledConfigWhenNoneIsThereAndElseTakesTheOwn() throws Exception {
    // Null deletes the config, so the plug-in must create it.
    final StandInServer fresh = StandInServer.start(null);
    try (InputStream bundled = EH.class.getResourceAsStream("/config.yml")) {
      assertEquals(new String(bundled.readAllBytes(), StandardCharsets.UTF_8),
          Files.readString(StandInServer.CONFIG));
    }
    assertTrue(fresh.output().contains("config not found, creating!"));
    assertTrue(fresh.output().contains("FOOD CHANGING REGISTERED: CHANGES: '3'"));
    assertTrue(fresh.output().contains("ANY FORCED PLAYERS NOT FOUND"));

    final StandInServer own = StandInServer.start("cooldown: 1200\nglobal-cooldown: true\n"
        + "force:\n  force-amount: 7\n  force-players: [Ann, bob]\n" + StandInServer.FOODS);
    // EH.config is static and was set by the latest start.
    assertEquals(1200, EH.config.cooldownMillis);
    assertTrue(EH.config.globalCooldown);
    assertEquals(7, EH.config.forceAmount);
    assertTrue(own.output().contains("PLAYERS HUNGER FORCE REGISTERED: PLAYERS: '2'"));
    // An absent setting takes its default, which is written into the file.
    assertTrue(EH.config.autofeed);
    assertTrue(Files.readString(StandInServer.CONFIG).contains("enable-autofeed-feature: true"));
  }

  @Test
  void configWithoutFoodsIsReplacedByTheBundledOne() throws Exception {
    final StandInServer started = StandInServer.start("cooldown: 1200\nforce: {}\n");
    // The file lacked food-restoring and was replaced, so its cooldown of 1200 was lost and 5000
    // is read.
    assertEquals(5000, EH.config.cooldownMillis);
    assertTrue(started.output().contains("FOOD CHANGING REGISTERED: CHANGES: '3'"));
  }

  @Test
  void configWithoutTheForceSectionTakesItsDefaults() throws Exception {
    StandInServer.start(StandInServer.FOODS);
    // With no force line at all, the amount falls back to 15 and no player is forced.
    assertEquals(15, EH.config.forceAmount);
    assertTrue(EH.config.forcedPlayers.isEmpty());
  }
}
