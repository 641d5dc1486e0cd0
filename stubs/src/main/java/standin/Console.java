// Stand-in for a Minecraft server's host part (no registry serves one): the console start, one op player typing commands.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/**
 * Console plugin.jar [serverFolder]: enables the plugin, joins the op player "Player", then runs
 * each line of input as that player's command; "reload" loads the jar again, "stop" ends. After
 * each line 20 ticks pass, then the player's new messages and any open inventory are printed.
 */
public final class Console {
	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.err.println("usage: Console <plugin.jar> [serverFolder]");
			System.exit(2);
		}
		File jar = new File(args[0]);
		StandInServer server = StandInServer.start(new File(args.length > 1 ? args[1] : "server"));
		Plugin plugin = server.loadPlugin(jar);
		server.enable(plugin);
		Player player = server.join("Player", true);
		System.out.println(plugin.getName() + " is enabled. Type the commands of the op player \"Player\" (mt items), reload or stop.");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		int seen = 0;
		String line;
		while ((line = in.readLine()) != null && !(line = line.trim()).equals("stop")) {
			if (line.isEmpty())
				continue;
			if (line.equals("reload")) {
				server.disable(plugin);
				plugin = server.loadPlugin(jar);
				server.enable(plugin);
				System.out.println(plugin.getName() + " is reloaded.");
			} else {
				server.command(player, line);
			}
			server.tick(20);
			List<String> messages = player.getReceivedMessages();
			for (; seen < messages.size(); seen++)
				System.out.println(ChatColor.stripColor(messages.get(seen)));
			InventoryView view = player.getOpenInventory();
			if (view != null) {
				System.out.println("[" + ChatColor.stripColor(view.getTitle()) + "]");
				Inventory top = view.getTopInventory();
				for (int slot = 0; slot < top.getSize(); slot++) {
					ItemStack item = top.getItem(slot);
					if (item == null)
						continue;
					String name = item.hasItemMeta() && item.getItemMeta().hasDisplayName()
							? " \"" + ChatColor.stripColor(item.getItemMeta().getDisplayName()) + "\"" : "";
					System.out.println(slot + ": " + item.getType() + " x " + item.getAmount() + name);
				}
			}
		}
		server.stop();
	}
}
