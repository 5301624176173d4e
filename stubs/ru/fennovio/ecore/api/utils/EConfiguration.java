package ru.fennovio.ecore.api.utils;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Replacement for the maker's ecore library, written from its callers: a YAML file, or a section
 * of one, read through dotted paths such as "force.force-amount".
 */
public final class EConfiguration {

  private final File file;
  private final EConfiguration root;
  private Map<String, Object> data = new LinkedHashMap<>();

  /**
   * Loads the file when it exists.
   */
  public EConfiguration(final String path) {
    this.file = new File(path);
    this.root = this;
    if (fileExists()) {
      load();
    }
  }

  private EConfiguration(final EConfiguration root, final Map<String, Object> data) {
    this.file = root.file;
    this.root = root;
    this.data = data;
  }

  public boolean fileExists() {
    return file.exists();
  }

  public File getFile() {
    return file;
  }

  /**
   * Reads the file again; a missing or empty file gives an empty config.
   */
  public void load() {
    Map<String, Object> loaded = null;
    if (fileExists()) {
      try (Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
        loaded = new Yaml().load(in);
      } catch (IOException e) {
        throw new IllegalStateException("Could not read " + file, e);
      }
    }
    data = loaded == null ? new LinkedHashMap<>() : loaded;
  }

  private Object get(final String path) {
    Object node = data;
    for (final String key : path.split("\\.")) {
      if (!(node instanceof Map)) {
        return null;
      }
      node = ((Map<?, ?>) node).get(key);
    }
    return node;
  }

  public boolean contains(final String path) {
    return get(path) != null;
  }

  /**
   * The section at the path, or null when there is none.
   */
  @SuppressWarnings("unchecked")
  public EConfiguration getConfigurationSection(final String path) {
    final Object node = get(path);
    return node instanceof Map ? new EConfiguration(root, (Map<String, Object>) node) : null;
  }

  /**
   * The keys directly in this section; callers ask only for those, not the deep ones.
   */
  public Set<String> getKeys(final boolean deep) {
    return data.keySet();
  }

  /**
   * The list's items as text, or an empty list when the path holds no list.
   */
  public List<String> getStringList(final String path) {
    final List<String> list = new ArrayList<>();
    final Object value = get(path);
    if (value instanceof List) {
      for (final Object item : (List<?>) value) {
        list.add(String.valueOf(item));
      }
    }
    return list;
  }

  /**
   * The number at the path, or 0 when there is none.
   */
  public int getInt(final String path) {
    return getInt(path, 0, false);
  }

  public double getDouble(final String path) {
    final Object value = get(path);
    return value instanceof Number ? ((Number) value).doubleValue() : 0;
  }

  public boolean getBoolean(final String path, final boolean def, final boolean save) {
    final Object value = getOrSave(path, def, save);
    return value instanceof Boolean ? (Boolean) value : def;
  }

  public String getString(final String path, final String def, final boolean save) {
    return String.valueOf(getOrSave(path, def, save));
  }

  public int getInt(final String path, final int def, final boolean save) {
    final Object value = getOrSave(path, def, save);
    return value instanceof Number ? ((Number) value).intValue() : def;
  }

  /**
   * The value at the path; when absent, the default, written into the file when save is set.
   */
  @SuppressWarnings("unchecked")
  private Object getOrSave(final String path, final Object def, final boolean save) {
    if (contains(path)) {
      return get(path);
    }
    if (save) {
      final String[] keys = path.split("\\.");
      Map<String, Object> node = data;
      for (int i = 0; i < keys.length - 1; i++) {
        if (!(node.get(keys[i]) instanceof Map)) {
          node.put(keys[i], new LinkedHashMap<String, Object>());
        }
        node = (Map<String, Object>) node.get(keys[i]);
      }
      node.put(keys[keys.length - 1], def);
      root.save();
    }
    return def;
  }

  private void save() {
    final DumperOptions options = new DumperOptions();
    options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
    file.getAbsoluteFile().getParentFile().mkdirs();
    try (Writer out = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
      new Yaml(options).dump(root.data, out);
    } catch (IOException e) {
      throw new IllegalStateException("Could not write " + file, e);
    }
  }
}
