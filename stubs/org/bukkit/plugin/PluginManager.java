package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the Bukkit API: finds a listener's event handlers and runs them when an event is
 * fired, in priority order.
 */
public final class PluginManager {

  private final List<Method> handlers = new ArrayList<>();
  private final List<Listener> owners = new ArrayList<>();

  /**
   * Registers each method of the listener's class marked @EventHandler whose one parameter is an
   * event; private and static ones too.
   */
  public void registerEvents(final Listener listener, final JavaPlugin plugin) {
    for (final Method method : listener.getClass().getDeclaredMethods()) {
      if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
          && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
        method.setAccessible(true);
        handlers.add(method);
        owners.add(listener);
      }
    }
  }

  /**
   * Runs the handlers for this event, LOW first; a failing handler's exception is thrown on.
   */
  public void callEvent(final Event event) {
    final List<Integer> order = new ArrayList<>();
    for (int i = 0; i < handlers.size(); i++) {
      if (handlers.get(i).getParameterTypes()[0].isInstance(event)) {
        order.add(i);
      }
    }
    order.sort(Comparator.comparing(i -> handlers.get(i).getAnnotation(EventHandler.class)
        .priority()));
    for (final int i : order) {
      try {
        handlers.get(i).invoke(owners.get(i), event);
      } catch (InvocationTargetException e) {
        throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName()
            + " to " + handlers.get(i).getName(), e.getCause());
      } catch (IllegalAccessException e) {
        throw new IllegalStateException(e);
      }
    }
  }
}
