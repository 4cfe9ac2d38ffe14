// Stand-in for the Minecraft server: its players, one world, plugins, commands, scheduler and services.
package org.bukkit;

import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final ServicesManager servicesManager = new ServicesManager();
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
	private final Map<String, Player> players = new HashMap<String, Player>();
	private final ConsoleCommandSender console = new ConsoleCommandSender();
	private final World world = new World();

	// Loads the plugin that plugin.yml on the classpath describes: creates its main class, names it, makes its commands, enables it
	@SuppressWarnings("unchecked")
	public JavaPlugin loadPlugin() throws ReflectiveOperationException {
		InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml");
		Map<String, Object> description = new Yaml().load(in);
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).newInstance();
		plugin.init((String) description.get("name"));
		Map<String, Object> declared = (Map<String, Object>) description.get("commands");
		if (declared != null) {
			for (String name : declared.keySet()) commands.put(name, new PluginCommand());
		}
		pluginManager.enablePlugin(plugin);
		return plugin;
	}

	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" ");
		PluginCommand command = commands.get(words[0]);
		if (command == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return false;
		}
		return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	public PluginCommand getPluginCommand(String name) {
		return commands.get(name);
	}

	// Players come online when first named
	public Player getPlayer(String name) {
		// An unknown name here creates and registers a new player in the one shared world.
		// Bukkit's getPlayer instead returns null for a name with no online player.
		if (!players.containsKey(name)) players.put(name, new Player(name, world));
		return players.get(name);
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	public int broadcastMessage(String message) {
		System.out.println("[broadcast] " + ChatColor.stripColor(message));
		return players.size();
	}

	public Inventory createInventory(InventoryHolder owner, int size) {
		// The owner is ignored and the size goes unchecked here, while Bukkit throws
		// IllegalArgumentException unless the size is a multiple of 9 from 9 to 54.
		return new Inventory(size, "Chest");
	}

	public Inventory createInventory(InventoryHolder owner, int size, String title) {
		return new Inventory(size, title);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}
}
