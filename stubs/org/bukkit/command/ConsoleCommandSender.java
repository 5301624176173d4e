package org.bukkit.command;

import java.io.PrintStream;

import org.bukkit.ChatColor;

/**
 * Stand-in for the Bukkit API: the server console, which prints each message without its colours.
 */
public final class ConsoleCommandSender {

  private final PrintStream out;

  public ConsoleCommandSender(final PrintStream out) {
    this.out = out;
  }

  public void sendMessage(final String message) {
    out.println(ChatColor.stripColor(message));
  }
}
