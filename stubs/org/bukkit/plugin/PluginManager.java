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

  /**
   * A registered handler method and the listener it belongs to.
   */
  private record Handler(Listener owner, Method method) {
  }

  /**
   * Kept in priority order, LOW first.
   */
  private final List<Handler> handlers = new ArrayList<>();

  /**
   * Registers each method of the listener's class marked @EventHandler whose one parameter is an
   * event; private and static ones too.
   */
  public void registerEvents(final Listener listener, final JavaPlugin plugin) {
    for (final Method method : listener.getClass().getDeclaredMethods()) {
      if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
          && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
        method.setAccessible(true);
        handlers.add(new Handler(listener, method));
      }
    }
    handlers.sort(Comparator.comparing(handler -> handler.method()
        .getAnnotation(EventHandler.class).priority()));
  }

  /**
   * Runs the handlers for this event in priority order; a failing handler's exception is thrown
   * on.
   */
  public void callEvent(final Event event) {
    for (final Handler handler : handlers) {
      if (!handler.method().getParameterTypes()[0].isInstance(event)) {
        continue;
      }
      try {
        handler.method().invoke(handler.owner(), event);
      } catch (InvocationTargetException e) {
        throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName()
            + " to " + handler.method().getName(), e.getCause());
      } catch (IllegalAccessException e) {
        throw new IllegalStateException(e);
      }
    }
  }
}
