// Stand-in for the Bukkit API (no registry serves it): a plain working replacement for tests and the console.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.plugin.java.JavaPlugin;

import standin.StandInServer;

public final class PluginManager {
	private record Handler(Plugin plugin, Listener listener, Method method, Class<?> type) {
	}

	private final Server server;
	private final Map<String, Plugin> plugins = new LinkedHashMap<>();
	private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
	private final List<Handler> handlers = new CopyOnWriteArrayList<>();

	/** (host) */
	public PluginManager(Server server) {
		this.server = server;
	}

	/** (host) Registers a loaded plugin by name, with the commands of its plugin.yml. */
	public void register(Plugin plugin, Map<String, Map<String, Object>> cmds) {
		plugins.put(plugin.getName(), plugin);
		cmds.forEach((name, props) -> {
			Object usage = props.get("usage");
			PluginCommand command = new PluginCommand(name, plugin, usage == null ? null : usage.toString());
			// Only the plain lower-cased name is registered, unlike Bukkit, which also registers
			// the command's aliases and a "plugin:name" form.
			commands.put(name.toLowerCase(Locale.ROOT), command);
		});
	}

	/** (host) */
	public PluginCommand getCommand(String name) {
		return commands.get(name.toLowerCase(Locale.ROOT));
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	public Plugin[] getPlugins() {
		return plugins.values().toArray(new Plugin[0]);
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		// A disabled or null plugin gets an IllegalStateException here, where Bukkit throws its
		// IllegalPluginAccessException.
		if (plugin == null || !plugin.isEnabled())
			throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
		Set<Method> methods = new LinkedHashSet<>(List.of(listener.getClass().getMethods()));
		methods.addAll(List.of(listener.getClass().getDeclaredMethods()));
		for (Method m : methods) {
			// A handler method with the wrong parameters is skipped silently here, while Bukkit
			// logs it as an invalid EventHandler.
			if (!m.isAnnotationPresent(EventHandler.class) || m.getParameterCount() != 1
					|| !Event.class.isAssignableFrom(m.getParameterTypes()[0]))
				continue;
			m.setAccessible(true);
			handlers.add(new Handler(plugin, listener, m, m.getParameterTypes()[0]));
		}
		// Handlers run by priority, then in the order they were registered (the sort is stable).
		handlers.sort(Comparator.comparing(h -> h.method.getAnnotation(EventHandler.class).priority()));
	}

	public void callEvent(Event event) {
		for (Handler h : handlers) {
			if (!h.type.isInstance(event))
				continue;
			if (h.method.getAnnotation(EventHandler.class).ignoreCancelled() && event instanceof Cancellable c
					&& c.isCancelled())
				continue;
			try {
				h.method.invoke(h.listener, event);
			} catch (InvocationTargetException e) {
				StandInServer.report("Could not pass " + event.getClass().getSimpleName() + " to " + h.plugin.getName(), e.getCause());
			} catch (IllegalAccessException e) {
				StandInServer.report("Could not pass " + event.getClass().getSimpleName() + " to " + h.plugin.getName(), e);
			}
		}
	}

	public void enablePlugin(Plugin plugin) {
		if (plugin.isEnabled())
			return;
		try {
			((JavaPlugin) plugin).setEnabled(true);
		} catch (Throwable t) {
			StandInServer.report("Error occurred while enabling " + plugin.getName(), t);
			disablePlugin(plugin);
			return;
		}
		callEvent(new PluginEnableEvent(plugin));
	}

	public void disablePlugin(Plugin plugin) {
		if (!plugin.isEnabled())
			return;
		callEvent(new PluginDisableEvent(plugin));
		try {
			((JavaPlugin) plugin).setEnabled(false);
		} catch (Throwable t) {
			StandInServer.report("Error occurred while disabling " + plugin.getName(), t);
		}
		handlers.removeIf(h -> h.plugin == plugin);
		server.getScheduler().cancelTasks(plugin);
		for (PluginCommand command : commands.values()) {
			if (command.getPlugin() == plugin) {
				command.setExecutor(null);
				command.setTabCompleter(null);
			}
		}
	}
}
