package eu.bratetra.chestbank;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class SignInteractions {

    public static void upgradeChest(Player player, int id) {
        ChestBank.statuses.put(player, ChestBankPlayerStatus.NORMAL);
        int curSlots = ChestBank.bank.getChestSlots(player, id);
        if(curSlots < ChestBank.config.get("maxuRows")*9) {
            if(EconomyMethods.withdrawWithMessage(player, ChestBank.config.get("upgPrice"))) {
                ChestBank.bank.changeChestSlots(player, id, curSlots + 9);
                player.sendMessage(ChatColor.GREEN + "You have upgraded this chest to " + (curSlots + 9) + " slots!");
            }
        }
        else player.sendMessage(ChatColor.RED + "This chest has alredy reached the slot limit!");
    }

    public static void buyChest(Player player, int id) {
        ChestBank.statuses.put(player, ChestBankPlayerStatus.NORMAL);
        if(!ChestBank.bank.chestExistsInBank(player, id)) {
            if(EconomyMethods.withdrawWithMessage(player, ChestBank.config.get("buyPrice"))) {
                int slots = ChestBank.config.get("initRows") * 9;
                ChestBank.bank.addChest(player, id, Bukkit.getServer().createInventory(null, slots));
                player.sendMessage(ChatColor.GREEN + "You have bought this chest");
            }
        }
        else player.sendMessage(ChatColor.RED + "You alredy own this chest!");
    }

    public static void openChest(Player player, int id) {
        if(ChestBank.bank.chestExistsInBank(player, id)){
            if(EconomyMethods.withdrawWithMessage(player, ChestBank.config.get("opnPrice"))) {
                ChestBank.debug_msg("exists!");
                InventoryView iw = player.openInventory(ChestBank.bank.getChest(player, id));
                ChestBank.viewing.put(player, new VirtualChestView(iw, id, player));
            }
        }
        else player.sendMessage(ChatColor.RED + "You have to buy this chest first!");
    }

    public static void closeChest(Player player, Inventory newInventory) {
        ChestBank.bank.removeChest(ChestBank.viewing.get(player).chestOwner, ChestBank.viewing.get(player).id);
        ChestBank.bank.addChest(ChestBank.viewing.get(player).chestOwner, ChestBank.viewing.get(player).id, newInventory);
        ChestBank.viewing.remove(player);
    }

}
