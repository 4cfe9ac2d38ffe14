// Stand-in for the Minecraft server's console: loads Vault and ChestKeeper, then turns typed lines into what players do.
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import net.milkbowl.vault.Vault;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class Main {
	/**
	 * CraftBukkit's Main parses launch options and starts a full server. This one reads console
	 * lines until end of input or "stop", turns each into a player action, and prints any
	 * exception before going on to the next line.
	 */
	public static void main(String[] args) throws Exception {
		Server server = new Server();
		Bukkit.setServer(server);
		Vault vault = new Vault();
		server.getPluginManager().enablePlugin(vault);
		JavaPlugin plugin = server.loadPlugin();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			try {
				perform(server, vault, line.trim().split(" ", 3));
			} catch (Exception e) {
				e.printStackTrace(System.out);
			}
		}
		server.getPluginManager().disablePlugin(plugin);
	}

	// NAME click|place L1|L2|L3|L4, NAME put SLOT MATERIAL AMOUNT, NAME close, NAME|console /command args, NAME op|money AMOUNT|perm NODE
	private static void perform(Server server, Vault vault, String[] words) {
		if (words.length < 2) return;
		if (words[1].startsWith("/")) {
			String commandLine = words[1].substring(1) + (words.length > 2 ? " " + words[2] : "");
			server.dispatchCommand(words[0].equals("console") ? server.getConsoleSender() : server.getPlayer(words[0]), commandLine);
			return;
		}
		Player player = server.getPlayer(words[0]);
		String[] rest = words.length > 2 ? words[2].split(words[1].equals("click") || words[1].equals("place") ? "\\|" : " ", -1) : new String[0];
		Block sign = new Block(Material.SIGN_POST, new Sign(rest));
		switch (words[1]) {
		case "click":
			server.getPluginManager().callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, sign));
			break;
		case "place":
			server.getPluginManager().callEvent(new SignChangeEvent(sign, player, rest));
			if (sign.getType() == Material.AIR) System.out.println(player.getName() + "'s sign breaks");
			break;
		case "put":
			player.getOpenInventory().getTopInventory().setItem(Integer.parseInt(rest[0]), new ItemStack(Material.valueOf(rest[1]), Integer.parseInt(rest[2])));
			break;
		case "close":
			player.closeInventory();
			break;
		case "op":
			player.setOp(true);
			break;
		case "money":
			vault.economy.depositPlayer(player.getName(), Double.parseDouble(rest[0]) - vault.economy.getBalance(player.getName()));
			break;
		case "perm":
			vault.permission.playerAdd(player.getWorld(), player.getName(), rest[0]);
			break;
		default:
			System.out.println("Unknown line: " + words[1]);
		}
	}
}
