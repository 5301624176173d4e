package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.bukkit.Server;

/**
 * Stand-in for the Bukkit API: the base of a plug-in's main class. The stand-in server creates it
 * from plugin.yml, names it and enables it; its data folder is plugins/&lt;name&gt;/.
 */
public abstract class JavaPlugin {

  private String name;
  private Server server;

  /**
   * Called by the stand-in server before onEnable, as a server's plug-in loader does.
   */
  public final void init(final String name, final Server server) {
    this.name = name;
    this.server = server;
  }

  public final String getName() {
    return name;
  }

  public final Server getServer() {
    return server;
  }

  /**
   * Copies a resource bundled with the plug-in into its data folder, over an existing file only
   * when replace is set.
   */
  public void saveResource(final String path, final boolean replace) {
    final File target = new File(new File("plugins", name), path);
    try (InputStream in = getClass().getClassLoader().getResourceAsStream(path)) {
      if (in == null) {
        throw new IllegalArgumentException("The plug-in bundles no resource " + path);
      }
      if (replace || !target.exists()) {
        target.getParentFile().mkdirs();
        Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
      }
    } catch (IOException e) {
      throw new IllegalStateException("Could not save " + path, e);
    }
  }

  public void onEnable() {
  }

  public void onDisable() {
  }
}
