package eu.bratetra.chestbank;

import eu.bratetra.chestbank.VirtualChest.VirtualChest;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/**
 * Chests by player name, then id. The Player and String overloads address the same entries.
 */
public class InventoryBank implements Serializable {
    /**
     * bank.dat is read back as this class, so this value must stay the same for saved banks to
     * load.
     */
    private static final long serialVersionUID = -7116936342738275914L;
    private Map<String, Map<Integer, VirtualChest>> chests = new HashMap<String, Map<Integer, VirtualChest>>();

    public InventoryBank() {

    }

    /**
     * Refuses an existing id and returns false, so callers replacing a chest remove it first. The
     * player's map is created even then.
     */
    public boolean addChest(Player player, int id, Inventory chest) {
        if(!playerExistsInBank(player)) chests.put(player.getName(), new HashMap<Integer, VirtualChest>());
        if(chestExistsInBank(player, id)) return false;
        chests.get(player.getName()).put(id, new VirtualChest(chest));
        return true;
    }

    public boolean removeChest(Player player, int id) {
        if(!chestExistsInBank(player, id)) return false;
        chests.get(player.getName()).remove(id);
        return true;
    }

    public Inventory getChest(Player player, int id) {
        return getChest(player.getName(), id);
    }

    public Inventory getChest(String player, int id) {
        if(!chestExistsInBank(player, id)) return null;
        return chests.get(player).get(id).getInventory();
    }

    public int getChestSlots(Player player, int id) {
        return getChestSlots(player.getName(), id);
    }

    /**
     * 0 for a missing chest.
     */
    public int getChestSlots(String player, int id) {
        if(!chestExistsInBank(player, id)) return 0;
        return this.getChest(player, id).getSize();
    }

    public boolean changeChestSlots(Player player, int id, int newslots) {
        if(!chestExistsInBank(player, id)) return false;
        Inventory chest = this.getChest(player, id);
        // Bukkit needs a multiple of 9 here. Shrinking below the old size makes setContents throw,
        // since the old contents array is longer.
        Inventory newChest = Bukkit.getServer().createInventory(null, newslots);
        /* newChest's slots are empty so we have to copy the old chest's contents */
        newChest.setContents(chest.getContents());
        // Replaced whole, since addChest refuses an existing id.
        this.removeChest(player, id);
        this.addChest(player, id, newChest);
        return true;
    }

    public boolean playerExistsInBank(Player player) {
        return chests.containsKey(player.getName());
    }

    public boolean playerExistsInBank(String player) {
        return chests.containsKey(player);
    }

    public boolean chestExistsInBank(Player player, int id) {
        if(!playerExistsInBank(player)) return false;
        return chests.get(player.getName()).containsKey(id);
    }

    public boolean chestExistsInBank(String player, int id) {
        if(!playerExistsInBank(player)) return false;
        return chests.get(player).containsKey(id);
    }

    public void debug() {
        if(!ChestBank.debug) return;
        Iterator<String> playerIterator = null;
        Iterator<Integer> chestsIterator = null;
        playerIterator = chests.keySet().iterator();
        while(playerIterator.hasNext()) {
            String player = playerIterator.next();
            ChestBank.debug_msg(player + ":");
            chestsIterator = chests.get(player).keySet().iterator();
            while (chestsIterator.hasNext()) {
                Integer id = chestsIterator.next();
                ChestBank.debug_msg("      id: " + id);
                ChestBank.debug_msg("   slots: " + getChestSlots(player, id));
            }
        }
    }
}
