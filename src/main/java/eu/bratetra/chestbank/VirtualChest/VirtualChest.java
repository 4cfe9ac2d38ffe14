/*
 * Serializable snapshot of a chest inventory: each slot's item is stored as a CardboardBox keyed
 * by slot index. getInventory rebuilds a new inventory of the same size from these boxes.
 */
package eu.bratetra.chestbank.VirtualChest;

import com.nuclearw.cardboard.CardboardBox;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class VirtualChest implements Serializable {
	private static final long serialVersionUID = -8223580014346599794L;
	private int slots;
    private Map<Integer,CardboardBox> items = new HashMap<Integer,CardboardBox>();
    
    public VirtualChest(Inventory inventory){
    	slots = inventory.getSize();
    	for(int i=0;i<slots;i++){
    		ItemStack item = inventory.getItem(i);
    		if (item != null){
    			items.put(i, new CardboardBox(item));
    		}else{
    			// Empty slots are stored as null entries, so every index below slots has a key.
    			items.put(i, null);
    		}
    	}
    	
    }
    
    public Inventory getInventory(){
    	// The title shows the size, so a 27-slot chest is titled VirtualChest (27 slots).
    	String title = "VirtualChest ("+slots+" slots)";
    	Inventory inventory = Bukkit.getServer().createInventory(null,slots,title);
    	for(int i=0;i<slots;i++){
    		if (items.get(i) != null){
    			inventory.setItem(i,items.get(i).unbox());
    		}
    	}
    	return inventory;
    }
}
