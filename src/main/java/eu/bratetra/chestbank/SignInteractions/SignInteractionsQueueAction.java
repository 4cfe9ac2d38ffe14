/*
 * Holds one chest request: the player, its kind, and either a chest id or, for closing, the
 * inventory to store.
 */
package eu.bratetra.chestbank.SignInteractions;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class SignInteractionsQueueAction {
	public Player player;
	public SignInteractionsType type;
	public int id;
	public Inventory inventory;
	
	public SignInteractionsQueueAction(SignInteractionsType type,Player player,int id){
		this.player = player;
		this.type = type;
		this.id = id;
		this.inventory = null;
	}
	
	
	/**
	 * Used for CLOSE actions; id is set to -1 because the chest is found through the player's
	 * view.
	 */
	public SignInteractionsQueueAction(SignInteractionsType type,Player player, Inventory inventory){
		this.player = player;
		this.type = type;
		this.id = -1;
		this.inventory = inventory;
	}
	
	@Override
	public String toString(){
		String string = "";
		string += "{player:"+this.player.getName();
		string += "; type:"+this.type.toString();
		string += "; chestID:"+id;
		
		if (this.inventory!=null) string += "; inventory:"+this.inventory.toString();
		
		string += "}";
		return string;
	}
}
