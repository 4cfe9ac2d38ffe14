package eu.bratetra.chestbank;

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
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class ChestBank extends JavaPlugin {

    public static Economy economy = null;
    public static Permission permission = null;
    public static Map<Player, ChestBankPlayerStatus> statuses = new HashMap<Player, ChestBankPlayerStatus>();
    public static Map<Player, VirtualChestView> viewing = new HashMap<Player, VirtualChestView>();
    public static InventoryBank bank = null;
    public static SignInteractionsQueue queue = new SignInteractionsQueue();
    public static Map<String, Integer> config = new HashMap<String, Integer>();
    public static boolean isSerializing = true;
    public static boolean debug = false;

    /* utility function */
    public static void debug_msg(String msg) {
        if(debug)
            Bukkit.getServer().broadcastMessage(msg);
    }

    public void onEnable() {
        getConfig().options().copyDefaults(true);
        checkConfig();
        loadConfig();
        if(getServer().getPluginManager().getPlugin("Vault") == null) {
            getLogger().severe("Vault not found, disabling!");
            getServer().getPluginManager().disablePlugin(this);
            return;
        } else if(!setupEconomy() | !setupPermission()) {
            getLogger().severe("Vault init failed, disabling!");
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
        deserializeBank();
        getServer().getPluginManager().registerEvents(new ChestBankListener(), this);
        ChestBankRunnableAsyncSerializer serializer = new ChestBankRunnableAsyncSerializer(this);
        getServer().getScheduler().scheduleAsyncRepeatingTask(this, serializer, 1200, 3600);
        isSerializing = false;
    }

    private void checkConfig() {
        FileConfiguration config = getConfig();
        if(config.getInt("chests.initial-rows") <= 1 | config.getInt("chests.initial-rows") >= 6)
            config.set("chests.initial-rows", new Integer(1));
        if(config.getInt("chests.max-rows") <= 1 | config.getInt("chests.max-rows") >= 6)
            config.set("chests.max-rows", new Integer(6));
        if(config.getInt("chests.initial-rows") > config.getInt("chests.max-rows"))
            config.set("chests.max-rows", config.getInt("chests.initial-rows"));
        if(config.getInt("economy.buy-price") < 0)
            config.set("economy.buy-price", new Integer(0));
        if(config.getInt("economy.upgrade-price") < 0)
            config.set("economy.upgrade-price", new Integer(0));
        if(config.getInt("economy.open-price") < 0)
            config.set("economy.open-price", new Integer(0));
        saveConfig();
    }

    private void loadConfig() {
        config.put("initRows", getConfig().getInt("chests.initial-rows"));
        config.put("maxuRows", getConfig().getInt("chests.max-rows"));
        config.put("buyPrice", getConfig().getInt("economy.buy-price"));
        config.put("upgPrice", getConfig().getInt("economy.upgrade-price"));
        config.put("opnPrice", getConfig().getInt("economy.open-price"));
        config.put("oOpPlace", getConfig().getBoolean("permissions.only-ops-can-place") ? 1 : 0);
    }

    public void onDisable() {
        syncAll();
        isSerializing = true;
        serializeBank();
    }

    private void syncAll() {
        Inventory openChest = null;
        Iterator<Player> iterator = viewing.keySet().iterator();
        while(iterator.hasNext()) {
            Player p = iterator.next();
            openChest = p.getOpenInventory().getTopInventory();
            bank.removeChest(p, viewing.get(p).id);
            bank.addChest(p, viewing.get(p).id, openChest);
            iterator.remove();
            p.closeInventory();
        }
    }

    private boolean setupEconomy() {
        RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(net.milkbowl.vault.economy.Economy.class);
        if (economyProvider != null) {
            economy = economyProvider.getProvider();
        }
        return (economy != null);
    }

    private boolean setupPermission() {
        RegisteredServiceProvider<Permission> permissionProvider = getServer().getServicesManager().getRegistration(net.milkbowl.vault.permission.Permission.class);
        if (permissionProvider != null) {
            permission = permissionProvider.getProvider();
        }
        return (permission != null);
    }

    public void serializeBank() {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream("plugins//ChestBank//bank.dat");
        } catch (FileNotFoundException fnfe) {
            getLogger().info("bank.dat not found; creating a new one...");
            File file = new File("plugins//ChestBank//bank.dat");
            try {
                file.createNewFile();
                fos = new FileOutputStream("plugins//ChestBank//bank.dat");
            } catch (IOException ioe) {
                getLogger().severe("Cannot create bank.dat!");
                getLogger().severe("Stack trace:");
                ioe.printStackTrace();
            }
        }
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(fos);
        } catch (IOException ioe) {
            getLogger().severe("Cannot create a new ObjectOutputStream! Cannot save the chests!");
            getLogger().severe("Stack trace:");
            ioe.printStackTrace();
            return;
        }
        try {
            oos.writeObject(bank);
        } catch (IOException ioe) {
            getLogger().severe("Cannot serialize InventoryBank object! Cannot save the chests!");
            getLogger().severe("Stack trace:");
            ioe.printStackTrace();
            return;
        }
        try {
            oos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void deserializeBank() {
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = new FileInputStream("plugins//ChestBank//bank.dat");
        } catch (FileNotFoundException fnfe) {
            getLogger().info("bank.dat not found! Creating blank datafile...");
            File file = new File("plugins//ChestBank//bank.dat");
            try {
                file.createNewFile();
            } catch (IOException ioe) {
                getLogger().severe("Cannot create bank.dat! Disabling.");
                getLogger().severe("Stack trace:");
                ioe.printStackTrace();
                getServer().getPluginManager().disablePlugin(this);
                return;
            }
            bank = new InventoryBank();
            return;
        }
        try {
            ois = new ObjectInputStream(fis);
        } catch (IOException ioe) {
            getLogger().severe("Cannot create new ObjectInputStream! Disabling.");
            getLogger().severe("Stack trace:");
            ioe.printStackTrace();
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
        try {
            bank = (InventoryBank)ois.readObject();
        } catch (IOException e) {
            e.printStackTrace();
            getServer().getPluginManager().disablePlugin(this);
            return;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
        try {
            ois.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
