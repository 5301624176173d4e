package org.bukkit;

import org.bukkit.command.ConsoleCommandSender;

/**
 * Stand-in for the Bukkit API (no Minecraft server can be had here): the static door to the
 * running stand-in server.
 */
public final class Bukkit {

  static Server server;

  private Bukkit() {
  }

  public static ConsoleCommandSender getConsoleSender() {
    return server.getConsoleSender();
  }
}
