// Stand-in for an inventory open in a player's view.
package org.bukkit.inventory;

public class InventoryView {
	private final Inventory topInventory;

	public InventoryView(Inventory topInventory) {
		this.topInventory = topInventory;
	}

	public Inventory getTopInventory() {
		return topInventory;
	}
}
