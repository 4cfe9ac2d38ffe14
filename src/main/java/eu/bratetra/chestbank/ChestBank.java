/*
 * Bukkit plugin entry point that ties a bank of virtual chests to Vault's economy and permission
 * services and keeps it on disk through Java object serialization. onEnable clamps and saves the
 * config, copies its values into the static config map and converts the save interval to ticks. It
 * then requires Vault's economy and permission providers, loads the InventoryBank from bank.dat,
 * registers the listener and command executor, and schedules the async serializer. Other classes
 * share state through the public static fields, such as bank, statuses, viewing and queue.
 * onDisable writes every open chest view back into the bank before saving bank.dat.
 */
package eu.bratetra.chestbank;

import eu.bratetra.chestbank.Commands.ChestBankCommandExecutor;
import eu.bratetra.chestbank.SignInteractions.SignInteractionsQueue;
import eu.bratetra.chestbank.VirtualChest.VirtualChestView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class ChestBank extends JavaPlugin
{
	public static Economy 	economy 	= null;
	public static Permission permission	= null;

	/**
	 * Current click mode per player; the listener fills it in and treats a missing entry as
	 * NORMAL.
	 */
	public static Map<Player, ChestBankPlayerStatus> statuses = new HashMap<Player,ChestBankPlayerStatus>();
	/**
	 * Players with a bank chest open, mapped to their view; syncAll reads and removes entries,
	 * while the close listener only searches them.
	 */
	public static Map<Player, VirtualChestView> viewing	= new HashMap<Player, VirtualChestView>();
	
	public static InventoryBank bank = null;
	
	public static SignInteractionsQueue queue = new SignInteractionsQueue();
	
	/**
	 * Flat copy of the checked config, filled by loadConfig under short keys; the boolean option
	 * is stored as 1 or 0.
	 */
	public static Map<String,Integer> config = new HashMap<String, Integer>(); 
	
	/**
	 * Starts true and is cleared only at the end of a successful onEnable; the async serializer
	 * sets it for the length of each run, and onDisable sets it before the final save.
	 */
	public static boolean isSerializing = true;
	
	public static boolean logSerialization = false;
	
	public static boolean debug = false;
	
	public static void debug_msg(String msg)
	{
		// Broadcasts to every online player rather than the log, and only while debug is true.
		if (debug) Bukkit.getServer().broadcastMessage(msg);
	}
	
	public void onEnable()
	{
		// With copyDefaults on, the saveConfig call in checkConfig also writes any missing default
		// keys into the file.
		this.getConfig().options().copyDefaults(true);
		
		this.checkConfig();
		
		// Order matters: loadConfig reads the values only after checkConfig has clamped them.
		this.loadConfig();
		
		long serializationInterval = this.loadSerializationInterval();
		
		// Each failed check disables the plugin and returns before deserializeBank runs, so bank
		// stays null and onDisable then skips writing bank.dat.
		if (this.getServer().getPluginManager().getPlugin("Vault") == null)
		{
			this.getLogger().severe("Vault not found, disabling!");
			this.getServer().getPluginManager().disablePlugin(this);
			return;
		}

		if (!this.setupEconomy())
		{
			this.getLogger().severe("Vault init (economy) failed, disabling!");
			this.getServer().getPluginManager().disablePlugin(this);
			return;
		}
		
		if (!this.setupPermission())
		{
			this.getLogger().severe("Vault init (permissions) failed, disabling!");
			this.getServer().getPluginManager().disablePlugin(this);
			return;
		}

		this.deserializeBank();
		
		this.getServer().getPluginManager().registerEvents(new ChestBankListener(), this);
		this.getCommand("chestkeeper").setExecutor(new ChestBankCommandExecutor());
		
		ChestBankRunnableAsyncSerializer serializerRunnable = new ChestBankRunnableAsyncSerializer(this);
		BukkitScheduler scheduler = this.getServer().getScheduler();
		// First run after 1200 ticks (one minute at 20 ticks per second), then every
		// serializationInterval ticks, off the main server thread.
		scheduler.scheduleAsyncRepeatingTask(this, serializerRunnable, 20 * 60 * 1, serializationInterval);
		
		ChestBank.isSerializing = false;
	}
	
	// Converts the configured interval ("<n>s" or "<n>m") to server ticks
	private long loadSerializationInterval()
	{
		String serializationStringInterval = this.getConfig().getString("serialization.interval");
		
		// Starts from 20 ticks per second and the suffix scales it, e.g. "3m" gives 20*60*3 = 3600
		// ticks and "45s" gives 20*45 = 900.
		long serializationLongInterval = 20; 
		
		if (serializationStringInterval.endsWith("m")) serializationLongInterval *= 60;
		else if (!serializationStringInterval.endsWith("s")) 
		{
			// Any other suffix, including none, is replaced by 3m in memory and in the loaded
			// config; this method does not save that change.
			this.getLogger().severe(ChatColor.RED+"serializationInterval config field MUST use s or m suffix!");
			this.getLogger().severe(ChatColor.RED+"Setting serializationInterval to 3m!");
			this.getConfig().set("serialization.interval", "3m");
			serializationStringInterval = "3m";
			serializationLongInterval *= 60;
		}
		
		// Strips the one-letter suffix; a non-numeric prefix makes Long.parseLong throw
		// NumberFormatException out of onEnable.
		serializationLongInterval *= Long.parseLong(serializationStringInterval.substring(0,serializationStringInterval.length()-1));
		return serializationLongInterval;
	}
	private void checkConfig()
	{
		FileConfiguration conf = this.getConfig();
		
		// Row counts outside 2..5 are reset, initial-rows to 1 and max-rows to 6, so 6 initial
		// rows becomes 1 while 6 max rows stays 6.
		if ((conf.getInt("chests.initial-rows") <= 1) | (conf.getInt("chests.initial-rows") >= 6))	
			conf.set("chests.initial-rows", new Integer(1));

		if ((conf.getInt("chests.max-rows") <= 1) | (conf.getInt("chests.max-rows") >= 6))	
			conf.set("chests.max-rows", new Integer(6));
		
		// Keeps max at least equal to initial, e.g. initial 4 with max 3 raises max to 4.
		if (conf.getInt("chests.initial-rows") > conf.getInt("chests.max-rows"))
			conf.set("chests.max-rows", conf.getInt("chests.initial-rows"));
		
		if (conf.getInt("economy.buy-price") < 0)
			conf.set("economy.buy-price", new Integer(0));

		if (conf.getInt("economy.upgrade-price") < 0)
			conf.set("economy.upgrade-price", new Integer(0));

		if (conf.getInt("economy.open-price") < 0)
			conf.set("economy.open-price", new Integer(0));
		
		// Writes the clamped values back to the plugin's config file.
		this.saveConfig();
	}
	
	private void loadConfig()
	{
		config.put("initRows", this.getConfig().getInt("chests.initial-rows") );
		config.put("maxuRows", this.getConfig().getInt("chests.max-rows") );
		config.put("buyPrice", this.getConfig().getInt("economy.buy-price") );
		config.put("upgPrice", this.getConfig().getInt("economy.upgrade-price") );		
		config.put("opnPrice", this.getConfig().getInt("economy.open-price") );
		config.put("oOpPlace", this.getConfig().getBoolean("permissions.only-ops-can-place") ? 1 : 0 );
		
		if (this.getConfig().getBoolean("serialization.log")) logSerialization = true;
	}
	
	public void onDisable()
	{		
		// A null bank means loading failed or never ran; returning here keeps the existing
		// bank.dat from being overwritten.
		if (ChestBank.bank == null) return;
		
		// Open views are copied into the bank before saving, so edits by players who are still
		// viewing a chest are kept.
		this.syncAll();

		ChestBank.isSerializing = true;
		
		this.serializeBank();
	}
	
	@SuppressWarnings("deprecation")
	private void syncAll()
	{
		Iterator<Player> it = viewing.keySet().iterator();
		while (it.hasNext())
		{
			Player p = it.next();
			// The top inventory holds the chest contents as the player currently sees them; it
			// replaces the stored chest under the same owner and id.
			Inventory inv = p.getOpenInventory().getTopInventory();
			bank.removeChest(viewing.get(p).chestOwner, viewing.get(p).id);
			bank.addChest(viewing.get(p).chestOwner, viewing.get(p).id, inv);
			
			// Removing through the iterator allows deletion mid-loop, and doing it before
			// closeInventory means the close event fired by that call no longer finds this player
			// in viewing.
			it.remove();
			p.closeInventory();
		}
	}
	
	private boolean setupEconomy() 
	{
		RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
		if (rsp != null) economy = rsp.getProvider();
		
		return (economy != null);
	}
	
	private boolean setupPermission() 
	{
		// With use-permissions off, a PermissionSimulator is used instead of Vault's provider and
		// setup always succeeds.
		if (!this.getConfig().getBoolean("use-permissions"))
		{
			ChestBank.permission = new PermissionSimulator();
			return true;
		}
		
		RegisteredServiceProvider<Permission> rsp = getServer().getServicesManager().getRegistration(Permission.class);
		if (rsp != null)
		{
			ChestBank.permission = rsp.getProvider();
		}
		
		return (ChestBank.permission != null);
	}
	
	public void serializeBank()
	{
		FileOutputStream fos = null;
		try
		{
			// The path is relative to the server's working directory; this method is called both
			// from onDisable on the main thread and from the async serializer.
			fos = new FileOutputStream("plugins//ChestKeeper//bank.dat");
		} catch (FileNotFoundException e)
		{
			this.getLogger().info("bank.dat not found; creating a new one...");
			File data = new File("plugins//ChestKeeper//bank.dat");
			try
			{
				// If the ChestKeeper folder itself is missing, createNewFile throws IOException
				// and the save is abandoned.
				data.createNewFile();
				fos = new FileOutputStream("plugins//ChestKeeper//bank.dat");
			} catch (IOException e1)
			{
				this.getLogger().severe("Cannot create bank.dat!");
				this.getLogger().severe("Stack trace:");
				e1.printStackTrace();
				return;
			}
		}
		ObjectOutputStream oos = null;
		try
		{
			oos = new ObjectOutputStream(fos);
		} catch (IOException e)
		{
			this.getLogger().severe("Cannot create a new ObjectOutputStream! Cannot save the chests!");
			this.getLogger().severe("Stack trace:");
			e.printStackTrace();
			return;
		}
		try
		{
			// Writes the whole InventoryBank object graph, so it and everything it references must
			// be Serializable.
			oos.writeObject(ChestBank.bank);
		} catch (IOException e)
		{
			this.getLogger().severe("Cannot serialize InventoryBank object! Cannot save the chests!");
			this.getLogger().severe("Stack trace:");
			e.printStackTrace();
			return;
		}
		try
		{
			oos.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	private void deserializeBank()
	{	
		FileInputStream fis = null;
		try
		{
			fis = new FileInputStream("plugins//ChestKeeper//bank.dat");
		} catch (FileNotFoundException e)
		{
			// A missing file is the first-run case: an empty bank.dat is created and the bank
			// starts out empty.
			this.getLogger().info("bank.dat not found! Creating blank datafile...");
			File data = new File("plugins//ChestKeeper//bank.dat");
			try
			{
				data.createNewFile();
			} catch (IOException e1)
			{
				this.getLogger().severe("Cannot create bank.dat! Disabling.");
				this.getLogger().severe("Stack trace:");
				e1.printStackTrace();
				this.getServer().getPluginManager().disablePlugin(this);
				return;
			}
			ChestBank.bank = new InventoryBank();
			return;
		}
		ObjectInputStream ois = null;
		try
		{
			// An existing but empty bank.dat fails here with EOFException, because
			// ObjectInputStream reads a stream header when it is constructed; the plugin is then
			// disabled.
			ois = new ObjectInputStream(fis);
		} catch (IOException e)
		{
			this.getLogger().severe("Cannot create new ObjectInputStream! Disabling.");
			this.getLogger().severe("Stack trace:");
			e.printStackTrace();
			this.getServer().getPluginManager().disablePlugin(this);
			return;
		}
		try
		{
			// Any read failure disables the plugin and leaves bank null, which stops onDisable
			// from overwriting the file.
			ChestBank.bank = (InventoryBank)ois.readObject();
		} catch (IOException e)
		{
			e.printStackTrace();
			this.getServer().getPluginManager().disablePlugin(this);
			return;
		} catch (ClassNotFoundException e)
		{
			e.printStackTrace();
			this.getServer().getPluginManager().disablePlugin(this);
			return;
		}
		try
		{
			ois.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
