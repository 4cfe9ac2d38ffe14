// Stand-in for an online player: prints the inventories opened for it; closing one fires InventoryCloseEvent.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class Player extends CommandSender {
	private final World world;
	private boolean op;
	private InventoryView openInventory;

	public Player(String name, World world) {
		super(name);
		this.world = world;
	}

	public World getWorld() {
		return world;
	}

	public boolean isOp() {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	public InventoryView openInventory(Inventory inventory) {
		System.out.println(getName() + " opens " + inventory);
		openInventory = new InventoryView(inventory);
		return openInventory;
	}

	public InventoryView getOpenInventory() {
		// This gives null when nothing is open, where Bukkit returns the player's own crafting
		// view.
		return openInventory;
	}

	public void closeInventory() {
		InventoryView view = openInventory;
		openInventory = null;
		if (view != null) Bukkit.getServer().getPluginManager().callEvent(new InventoryCloseEvent(view));
	}
}
