package ru.fennovio.ecore.api.utils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * Replacement for the maker's ecore library, written from its callers: sends text with '&amp;'
 * colour codes to the console or to a player.
 */
public final class ETextUtil {

  private ETextUtil() {
  }

  public static void send(final String text) {
    Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', text));
  }

  public static void send(final Player player, final String text) {
    player.sendMessage(ChatColor.translateAlternateColorCodes('&', text));
  }
}
