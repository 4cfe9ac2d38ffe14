/*
 * Carries out the chest actions run from the queue: buying, upgrading, opening for a fee, and
 * writing back a closed chest. Prices and sizes come from ChestBank.config, and charges go through
 * EconomyMethods.withdrawWithMessage. An opened chest is registered in ChestBank.viewing so that
 * closeChest can later find which owner and id to replace.
 */
package eu.bratetra.chestbank.SignInteractions;

import eu.bratetra.chestbank.ChestBank;
import eu.bratetra.chestbank.ChestBankPlayerStatus;
import eu.bratetra.chestbank.EconomyMethods;
import eu.bratetra.chestbank.VirtualChest.VirtualChestView;

import java.util.Iterator;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class SignInteractions {
	@SuppressWarnings("deprecation")
	public static void upgradeChest(Player player,int id){
		// The status is reset to NORMAL before any check, so it is reset even when the upgrade is
		// refused.
		ChestBank.statuses.put(player, ChestBankPlayerStatus.NORMAL);
		int curSlots = ChestBank.bank.getChestSlots(player, id);
		if (!ChestBank.bank.chestExistsInBank(player, id)){
			player.sendMessage(ChatColor.RED+"You have to buy this chest first!");
		}else if (curSlots<ChestBank.config.get("maxuRows")*9){
			// The slot count changes only when the withdrawal succeeds.
			if (EconomyMethods.withdrawWithMessage(player, ChestBank.config.get("upgPrice"))){
        		ChestBank.bank.changeChestSlots(player, id, curSlots+9);
        		player.sendMessage(ChatColor.GREEN+"You have upgraded this chest to "+(curSlots+9)+" slots!");
        	}
		}else{
			player.sendMessage(ChatColor.RED+"This chest has alredy reached the slot limit!");
		}
	}
	
	public static void buyChest(Player player,int id){
		ChestBank.statuses.put(player, ChestBankPlayerStatus.NORMAL);
		if (!ChestBank.bank.chestExistsInBank(player, id)){
			if (EconomyMethods.withdrawWithMessage(player, ChestBank.config.get("buyPrice"))){
				// With initRows 3 the bought chest has 27 slots.
				int slots = ChestBank.config.get("initRows")*9;
				ChestBank.bank.addChest(player, id, Bukkit.getServer().createInventory(null, slots));
	    		player.sendMessage(ChatColor.GREEN+"You have bought this chest");
			}
    	}else{
    		player.sendMessage(ChatColor.RED+"You alredy own this chest!");
    	}
	}
	
	public static void openChest(Player player,int id){
		// isChestFree sends the busy message itself, so this returns silently.
		if (!isChestFree(player,id)) 
			return;
		if (ChestBank.bank.chestExistsInBank(player, id)){
			// The opening price is charged on every open, before the inventory is shown.
			if (EconomyMethods.withdrawWithMessage(player, ChestBank.config.get("opnPrice"))){
				ChestBank.debug_msg("exists!");
				InventoryView iw = player.openInventory(ChestBank.bank.getChest(player, id));
				ChestBank.viewing.put(player, new VirtualChestView(iw,id,player));
			}
    	}else{
    		player.sendMessage(ChatColor.RED+"You have to buy this chest first!");
    	}
	}
	
	/**
	 * Replaces the stored chest by removing it and adding newInventory under the owner and id
	 * taken from the closing player's view, then drops the view so the chest counts as free again;
	 * the player must have an entry in ChestBank.viewing.
	 */
	public static void closeChest(Player player,Inventory newInventory){
		ChestBank.bank.removeChest(ChestBank.viewing.get(player).chestOwner, ChestBank.viewing.get(player).id);
		ChestBank.bank.addChest(ChestBank.viewing.get(player).chestOwner, ChestBank.viewing.get(player).id,newInventory);
		ChestBank.viewing.remove(player);
	}
	
	/**
	 * Same busy check as in the command executor, but it also tells the player that the chest is
	 * in use.
	 */
	private static boolean isChestFree(Player player,int id){
		Iterator<Player> iterator = ChestBank.viewing.keySet().iterator();
		 
        while (iterator.hasNext()) {
            Player currentPlayer = iterator.next();
            VirtualChestView view = ChestBank.viewing.get(currentPlayer);
            if(view.id==id&&view.chestOwner.equals(player)){
                player.sendMessage(ChatColor.RED+"Someone else is viewing this chest!");
        		return false;
            }
        }
        
        return true;
	}
}
