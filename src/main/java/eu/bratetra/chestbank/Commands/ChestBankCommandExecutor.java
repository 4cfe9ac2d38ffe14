/*
 * Handles admin commands that open, buy, upgrade or delete a player's banked chest, passing
 * storage work to the shared ChestBank.bank and recording open views in ChestBank.viewing. Console
 * senders may run only buy, upgrade and delete, while players need the chestkeeper.admin
 * permission for any subcommand. Opening is refused while any entry in ChestBank.viewing already
 * shows the same owner and chest id.
 */
package eu.bratetra.chestbank.Commands;

import eu.bratetra.chestbank.ChestBank;
import eu.bratetra.chestbank.VirtualChest.VirtualChestView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class ChestBankCommandExecutor implements CommandExecutor {
	/**
	 * Subcommands a console sender may run; open is left out because it casts the sender to Player
	 * and opens the inventory for them.
	 */
	private static final Set<String> CONSOLECOMMANDS = new HashSet<String>(Arrays.asList("buy","upgrade","delete"));

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String arg, String[] args) {
		if (sender instanceof ConsoleCommandSender)
			if (!CONSOLECOMMANDS.contains(args[0])){
				sender.sendMessage("You can't use this command from the console!");
				return true;
			}
		if (sender instanceof Player){
			final Player player = (Player) sender;
			// The permission is checked against the player's current world and name.
			if (!ChestBank.permission.has(player.getWorld(),player.getName(),"chestkeeper.admin")){
				player.sendMessage(ChatColor.RED+"You don't have permissions to run this command!");
				return true;
			}
		}
		// args[1] names the chest owner, found with Bukkit.getPlayer, and args[2] is the chest id;
		// upgrade also reads the new slot count from args[3].
		if(args[0].contentEquals("open")){
			open(Bukkit.getPlayer(args[1]),Integer.parseInt(args[2]),(Player)sender);
		}else if(args[0].contentEquals("buy")){
			buy(Bukkit.getPlayer(args[1]),Integer.parseInt(args[2]));
			sender.sendMessage(ChatColor.GREEN+"Chest buyed");
		}else if(args[0].contentEquals("upgrade")){
			upgrade(Bukkit.getPlayer(args[1]),Integer.parseInt(args[2]),Integer.parseInt(args[3]));
			sender.sendMessage(ChatColor.GREEN+"Chest upgraded");
		}else if(args[0].contentEquals("delete")){
			delete(Bukkit.getPlayer(args[1]),Integer.parseInt(args[2]));
			sender.sendMessage(ChatColor.GREEN+"Chest deleted");
		}
		return false;
	}
	
	private void delete(Player player, int id){
		ChestBank.bank.removeChest(player, id);
	}
	
	private void upgrade(Player player, int id,int slots){
		ChestBank.bank.changeChestSlots(player, id, slots);
	}
	
	private void buy(Player player, int id){
		// A new chest gets initRows rows of nine slots, so initRows 3 gives 27 slots.
		ChestBank.bank.addChest(player, id,Bukkit.createInventory(null, ChestBank.config.get("initRows")*9));
	}
	
	private void open(Player chestPlayer,int chestId,Player viewingPlayer){
		if (!isChestFree(chestPlayer,chestId)){
			viewingPlayer.sendMessage(ChatColor.RED+"Someone else is viewing this chest!");
			return;
		}
		
		if (ChestBank.bank.chestExistsInBank(chestPlayer, chestId)){
			Inventory chest = ChestBank.bank.getChest(chestPlayer, chestId);
			InventoryView iw = viewingPlayer.openInventory(chest);
			// Recording the view lets isChestFree refuse a second viewer of the same chest.
			ChestBank.viewing.put(viewingPlayer, new VirtualChestView(iw,chestId,chestPlayer));
		}
	}
	
	/**
	 * Scans every active view; a chest is busy when a view has the same id and the same owner,
	 * whoever is viewing it.
	 */
	private static boolean isChestFree(Player player,int id){
		Iterator<Player> iterator = ChestBank.viewing.keySet().iterator();
		 
        while (iterator.hasNext()) {
            Player currentPlayer = iterator.next();
            VirtualChestView view = ChestBank.viewing.get(currentPlayer);
                if (view.id==id&&view.chestOwner.equals(player)){
                	return false;
                }
        }
        
        return true;
	}
}
