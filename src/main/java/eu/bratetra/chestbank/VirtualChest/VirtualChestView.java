/*
 * Records which chest a player has open: the inventory view, the chest id and the player who owns
 * the chest.
 */
package eu.bratetra.chestbank.VirtualChest;

import org.bukkit.entity.Player;
import org.bukkit.inventory.InventoryView;

public class VirtualChestView {
	public InventoryView inventoryView;
	public int id;
	public Player chestOwner;
	
	public VirtualChestView(InventoryView inventoryView,int id,Player owner){
		this.inventoryView = inventoryView;
		this.id = id;
		this.chestOwner = owner;
	}
}
