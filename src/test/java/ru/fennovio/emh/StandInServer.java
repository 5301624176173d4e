package ru.fennovio.emh;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * Starts the stand-in server in the test working folder, as its console does, with a config of the
 * test's own or none, and keeps what it prints.
 */
final class StandInServer {

  static final Path CONFIG = Path.of("plugins", "ElephantModule-Hunger", "config.yml");
  static final String FOODS = String.join("\n", "food-restoring:",
      "  cooked-beef: {food-restore: 8, saturation: 12.8, health-restore: 4, cooldown: 5000}",
      "  bread: {food-restore: 5, saturation: 6, health-restore: 2, cooldown: 300}",
      "  apple: {food-restore: 4, saturation: 2.4, health-restore: 1, cooldown: 5000}", "");

  private final ByteArrayOutputStream out = new ByteArrayOutputStream();
  final Server server = new Server(new PrintStream(out, true, StandardCharsets.UTF_8));

  /**
   * Writes the config, or deletes it when null, and enables the plug-in from its plugin.yml.
   */
  static StandInServer start(final String config) throws Exception {
    Files.deleteIfExists(CONFIG);
    if (config != null) {
      Files.createDirectories(CONFIG.getParent());
      Files.writeString(CONFIG, config);
    }
    final StandInServer started = new StandInServer();
    started.server.loadPlugin();
    return started;
  }

  String output() {
    return out.toString(StandardCharsets.UTF_8);
  }

  void fire(final Event event) {
    server.getPluginManager().callEvent(event);
  }

  Player join(final String name) {
    return server.join(name);
  }
}
