package eu.bratetra.chestbank;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class SignInteractionsQueueAction {
	
	public SignInteractionsType type;
	public Player player;
	public int id;
	public Inventory inventory;
	
	public SignInteractionsQueueAction (SignInteractionsType type, Player player, int id) {
		this.player = player;
		this.type = type;
		this.id = id;
		inventory = null;
	}
	
	public SignInteractionsQueueAction (SignInteractionsType type, Player player, Inventory inventory) {
		this.player = player;
		this.type = type;
		this.id = -1;
		this.inventory = inventory;
	}
	
	public String toString() {
		String output = "";
		output += "{player:" + player.getName();
		output += "; type:" + type.toString();
		output += "; chestID:" + id;
		if (inventory != null)
			output += "; inventory:" + inventory.toString();
		output += "}";
		return output;
	}
	
}
