// Stand-in for the Vault plugin, with an economy and a permission plugin behind it: registers both services.
package net.milkbowl.vault;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

public class Vault extends JavaPlugin {
	public final Economy economy = new Economy();
	public final Nodes permission = new Nodes();

	public Vault() {
		init("Vault");
	}

	@Override
	public void onEnable() {
		getServer().getServicesManager().register(Economy.class, economy);
		getServer().getServicesManager().register(Permission.class, permission);
	}

	// Answers from the nodes granted to each player
	public static class Nodes extends Permission {
		private final Map<String, Set<String>> granted = new HashMap<String, Set<String>>();

		@Override
		public boolean has(World world, String player, String permission) {
			return granted.containsKey(player) && granted.get(player).contains(permission);
		}

		public boolean playerAdd(World world, String player, String permission) {
			if (!granted.containsKey(player)) granted.put(player, new HashSet<String>());
			return granted.get(player).add(permission);
		}
	}
}
