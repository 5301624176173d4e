package ru.fennovio.ecore.api.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Replacement for the maker's ecore library, written from its callers: the base of a plug-in's
 * config class, holding its file and the configs registered so far.
 */
public abstract class EDynamicConfiguration {

  protected static List<EDynamicConfiguration> configs = new ArrayList<>();

  public EConfiguration cfg;
  protected File file;
  protected String name;
  protected JavaPlugin plugin;
}
