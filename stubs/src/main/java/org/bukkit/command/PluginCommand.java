// Stand-in for the Bukkit API (no registry serves it): a plain working replacement for tests and the console.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

import standin.StandInServer;

/** A command of a plugin's plugin.yml; runs its executor, and sends the usage when the executor returns false. */
public final class PluginCommand extends Command {
	private final Plugin plugin;
	private final String usage;
	private CommandExecutor executor;
	private TabCompleter completer;

	/** (host) */
	public PluginCommand(String name, Plugin plugin, String usage) {
		super(name);
		this.plugin = plugin;
		this.usage = usage == null ? "/" + name : usage;
	}

	public Plugin getPlugin() {
		return plugin;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public void setTabCompleter(TabCompleter completer) {
		this.completer = completer;
	}

	@Override
	public boolean execute(CommandSender sender, String label, String[] args) {
		if (executor == null || !plugin.isEnabled())
			return false;
		boolean done;
		try {
			done = executor.onCommand(sender, this, label, args);
		} catch (Throwable t) {
			StandInServer.report("Unhandled exception executing command '" + label + "' in plugin " + plugin.getName(), t);
			sender.sendMessage("An internal error occurred while attempting to perform this command");
			return false;
		}
		if (!done && !usage.isEmpty())
			for (String line : usage.replace("<command>", label).split("\n"))
				sender.sendMessage(line);
		return done;
	}

	/** The completer's list; an empty list when there is none. */
	@Override
	public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
		if (completer == null || !plugin.isEnabled())
			return new ArrayList<>();
		try {
			List<String> list = completer.onTabComplete(sender, this, alias, args);
			return list == null ? new ArrayList<>() : list;
		} catch (Throwable t) {
			StandInServer.report("Unhandled exception during tab completion of '" + alias + "' in plugin " + plugin.getName(), t);
			return new ArrayList<>();
		}
	}
}
