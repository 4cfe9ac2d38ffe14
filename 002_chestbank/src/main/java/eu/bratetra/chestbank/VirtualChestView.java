package eu.bratetra.chestbank;

import org.bukkit.entity.Player;
import org.bukkit.inventory.InventoryView;

public class VirtualChestView {

    public InventoryView inventoryView;
    public int id;
    public Player chestOwner;

    public VirtualChestView(InventoryView inventoryView, int id, Player chestOwner) {
        this.inventoryView = inventoryView;
        this.id = id;
        this.chestOwner = chestOwner;
    }
}
