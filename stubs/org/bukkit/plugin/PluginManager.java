// Stand-in for Bukkit's plugin manager: enables and disables plugins and hands events to their listeners.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private final Map<String, JavaPlugin> plugins = new HashMap<String, JavaPlugin>();
	private final Map<Listener, JavaPlugin> listeners = new LinkedHashMap<Listener, JavaPlugin>();

	public JavaPlugin getPlugin(String name) {
		return plugins.get(name);
	}

	public void enablePlugin(JavaPlugin plugin) {
		plugins.put(plugin.getName(), plugin);
		try {
			plugin.setEnabled(true);
		} catch (IllegalStateException e) {
			// Only IllegalStateException is caught here, whereas Bukkit logs any Throwable thrown
			// while enabling.
			System.out.println("Error occurred while enabling " + plugin.getName() + ": " + e.getMessage());
		}
	}

	public void disablePlugin(JavaPlugin plugin) {
		if (!plugin.isEnabled()) return;
		plugin.setEnabled(false);
		Bukkit.getServer().getScheduler().cancelTasks(plugin);
		listeners.values().removeIf(owner -> owner == plugin);
	}

	// Like Bukkit, refuses the listeners of a plugin that is not enabled
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		if (!plugin.isEnabled()) throw new IllegalStateException("Plugin attempted to register " + listener.getClass().getSimpleName() + " while not enabled");
		listeners.put(listener, plugin);
	}

	// Invokes each registered @EventHandler method whose parameter fits the event
	public void callEvent(Event event) {
		for (Listener listener : new ArrayList<Listener>(listeners.keySet())) {
			for (Method method : listener.getClass().getMethods()) {
				if (!method.isAnnotationPresent(EventHandler.class) || !method.getParameterTypes()[0].isInstance(event)) continue;
				try {
					method.invoke(listener, event);
				} catch (ReflectiveOperationException e) {
					// A handler's exception ends the call and propagates, whereas Bukkit logs it
					// and goes on to the next listener.
					throw new RuntimeException("Could not pass " + event.getClass().getSimpleName() + " to " + listeners.get(listener).getName(), e);
				}
			}
		}
	}
}
