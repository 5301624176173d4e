package org.bukkit;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for a Minecraft server (none can be had here), run in its own folder: it loads the
 * plug-in from its plugin.yml, keeps the players and prints to one stream what the console and the
 * players are told.
 */
public final class Server {

  private final PrintStream out;
  private final ConsoleCommandSender console;
  private final PluginManager pluginManager = new PluginManager();
  private final Map<String, Player> players = new LinkedHashMap<>();
  private JavaPlugin plugin;

  public Server(final PrintStream out) {
    this.out = out;
    this.console = new ConsoleCommandSender(out);
    Bukkit.server = this;
  }

  public ConsoleCommandSender getConsoleSender() {
    return console;
  }

  public PluginManager getPluginManager() {
    return pluginManager;
  }

  /**
   * Reads plugin.yml from the class path, creates the class named as main, names it and enables
   * it.
   */
  public JavaPlugin loadPlugin() throws IOException, ReflectiveOperationException {
    final Map<String, Object> description;
    try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
      if (in == null) {
        throw new IOException("No plugin.yml on the class path");
      }
      description = new Yaml().load(in);
    }
    plugin = (JavaPlugin) Class.forName(String.valueOf(description.get("main")))
        .getDeclaredConstructor().newInstance();
    plugin.init(String.valueOf(description.get("name")), this);
    out.println("Enabling " + plugin.getName() + " v" + description.get("version"));
    plugin.onEnable();
    return plugin;
  }

  public void disablePlugin() {
    out.println("Disabling " + plugin.getName());
    plugin.onDisable();
  }

  public Player join(final String name) {
    final Player player = new Player(name, out);
    players.put(name, player);
    return player;
  }

  /**
   * The player of that exact name, or null.
   */
  public Player getPlayerExact(final String name) {
    return players.get(name);
  }
}
