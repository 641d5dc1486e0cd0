package com.MT.xxxtrigger50xxx;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

/**
 * Completes /mt's words. Only "recipes" works for players who are not op, so they are offered
 * only that word.
 */
public class CommandTabCompleter implements TabCompleter {

	@Override
	public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
		ArrayList<String> words = new ArrayList<String>();
		if (args.length == 1) {
			if (sender.isOp()) {
				words.add("config");
				words.add("items");
			}
			words.add("recipes");
			if (sender.isOp()) {
				words.add("default");
			}
		} else if (args.length == 2 && args[0].equalsIgnoreCase("default") && sender.isOp()) {
			words.add("recipes");
		}

		// Only the words that start with what was typed so far are kept.
		String typed = args.length > 0 ? args[args.length - 1].toLowerCase() : "";
		ArrayList<String> matches = new ArrayList<String>();
		for (String word : words) {
			if (word.startsWith(typed)) {
				matches.add(word);
			}
		}
		return matches;
	}
}
