package org.bukkit;

/**
 * Stand-in for the Bukkit API: the colours the plug-in uses, written as a section sign and a code.
 */
public enum ChatColor {
  DARK_GREEN('2'), DARK_RED('4'), GREEN('a'), WHITE('f');

  public static final char COLOR_CHAR = '\u00a7';
  private static final String CODES = "0123456789abcdefklmnorABCDEFKLMNOR";

  private final char code;

  ChatColor(final char code) {
    this.code = code;
  }

  @Override
  public String toString() {
    return new String(new char[] {COLOR_CHAR, code});
  }

  /**
   * Turns altChar followed by a colour or format code, such as "&4", into the section sign form.
   */
  public static String translateAlternateColorCodes(final char altChar, final String text) {
    final char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length - 1; i++) {
      if (chars[i] == altChar && CODES.indexOf(chars[i + 1]) >= 0) {
        chars[i] = COLOR_CHAR;
        chars[i + 1] = Character.toLowerCase(chars[i + 1]);
      }
    }
    return new String(chars);
  }

  /**
   * Drops the colour codes, as a plain console shows a message.
   */
  public static String stripColor(final String text) {
    return text.replaceAll(COLOR_CHAR + "[0-9a-fk-or]", "");
  }
}
