// Stand-in for the Bukkit API: the server's plugins by name and the listeners they registered.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
    private final Map<String, Plugin> plugins = new HashMap<>();
    private final Map<Listener, Plugin> listeners = new LinkedHashMap<>();

    public void addPlugin(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        listeners.put(listener, plugin);
    }

    public void unregisterEvents(Plugin plugin) {
        listeners.values().removeIf(plugin::equals);
    }

    /** Invokes each registered @EventHandler method whose parameter takes the event. */
    public void callEvent(Object event) {
        // Listeners run in registration order; Bukkit orders handlers by priority instead.
        for (Listener listener : new ArrayList<>(listeners.keySet())) {
            for (Method method : listener.getClass().getDeclaredMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.setAccessible(true);
                        method.invoke(listener, event);
                    } catch (ReflectiveOperationException e) {
                        // Bukkit logs a handler's exception and goes on; this stub throws instead.
                        throw new IllegalStateException("Could not pass " + event + " to " + listener, e);
                    }
                }
            }
        }
    }
}
