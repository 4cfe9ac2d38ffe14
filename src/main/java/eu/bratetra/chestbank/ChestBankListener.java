/*
 * Turns clicks on ChestKeeper signs into queued chest actions for each player. A right-click on a
 * sign whose first line is [ChestKeeper] reads its third line. UPGRADE, BUY or OPEN there only
 * switch the player's mode in ChestBank.statuses. A number is taken as a chest id and, after a
 * permission check for the current mode, becomes a SignInteractionsQueueAction. Closing a tracked
 * chest view queues a CLOSE action, and creating such signs is limited by permissions.
 */
package eu.bratetra.chestbank;

import eu.bratetra.chestbank.SignInteractions.SignInteractionsQueueAction;
import eu.bratetra.chestbank.SignInteractions.SignInteractionsType;

import java.util.Iterator;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public class ChestBankListener implements Listener
{
	@EventHandler
	public void onSign(PlayerInteractEvent event)
	{
		// The queue is flushed on every interact event, whatever was clicked, before the click
		// itself is examined.
		ChestBank.debug_msg("flushing queue");
		ChestBank.queue.flushQueue();
		ChestBank.debug_msg("event fired");
		Block block = event.getClickedBlock();
		Sign sign = null;
		if (event.getAction() == Action.RIGHT_CLICK_BLOCK)
		{
			if (block == null) return;

			if ((block.getType() == Material.SIGN_POST) | (block.getType() == Material.WALL_SIGN))
			{
				sign = (Sign)block.getState();
				// The first line must match exactly; a sign with extra spaces or other characters
				// is ignored.
				if (!sign.getLine(0).contentEquals("[ChestKeeper]")) 
				{
					ChestBank.debug_msg("line0: "+sign.getLine(0));
					return;
				}
				ChestBank.debug_msg("3");
			}
			else return;
			
			int id = -1;
			if (sign.getLine(2).contentEquals("UPGRADE"))
			{
				// The mode persists after use: a player who clicked BUY stays in buying mode for
				// later numbered signs until another mode sign is clicked.
				ChestBank.statuses.put(event.getPlayer(), ChestBankPlayerStatus.UPGRADING);
				event.getPlayer().sendMessage(ChatColor.GREEN+"Click on a sign to upgrade a chest");
				ChestBank.debug_msg("upgrade");
				return;
			}
			else if (sign.getLine(2).contentEquals("BUY"))
			{
				ChestBank.statuses.put(event.getPlayer(), ChestBankPlayerStatus.BUYING);
				event.getPlayer().sendMessage(ChatColor.GREEN+"Click on a sign to buy a chest");
				ChestBank.debug_msg("buy");
				return;
			}
			else if (sign.getLine(2).contentEquals("OPEN"))
			{
				ChestBank.statuses.put(event.getPlayer(), ChestBankPlayerStatus.NORMAL);
				event.getPlayer().sendMessage(ChatColor.GREEN+"Click on a sign to open a chest");
				ChestBank.debug_msg("open");
				return;
			}
			else {
				// Text that is neither a mode word nor an integer makes parseInt throw
				// NumberFormatException out of the handler.
				id = Integer.parseInt(sign.getLine(2));
			}

			// Only positive ids are acted on.
			if (id <= 0) return;
			
			SignInteractionsQueueAction action = null;
			
			SignInteractionsType type = null;

			// A player with no recorded mode is treated as opening.
			if (!ChestBank.statuses.containsKey(event.getPlayer()))
				ChestBank.statuses.put(event.getPlayer(), ChestBankPlayerStatus.NORMAL);
			
			Player p = event.getPlayer();
			String pname = p.getName();
			
			switch (ChestBank.statuses.get(event.getPlayer()))
			{
			case NORMAL:
			{
				ChestBank.debug_msg("opening");
				// A missing permission ends handling silently, with no message to the player.
				if (!ChestBank.permission.has(p.getWorld(),pname,"chestkeeper.open")) return;
				type = SignInteractionsType.OPEN;
				
			} break;
			
			case BUYING:
			{
				ChestBank.debug_msg("buying");
				if (!ChestBank.permission.has(p.getWorld(),pname,"chestkeeper.buy")) return;
				type = SignInteractionsType.BUY;
			} break;
			
			case UPGRADING:
			{
				ChestBank.debug_msg("upgrading");
				if (!ChestBank.permission.has(p.getWorld(),pname,"chestkeeper.upgrade")) return;
				type = SignInteractionsType.UPGRADE;
			} break;
			}
			
			action = new SignInteractionsQueueAction(type,event.getPlayer(),id);
			ChestBank.queue.addAction(action);

		}
	}
	
	@EventHandler
	public void onInventoryClose(InventoryCloseEvent event)
	{
		ChestBank.debug_msg("closing");
		Iterator<Player> it = ChestBank.viewing.keySet().iterator();
		while (it.hasNext())
		{
			Player p = it.next();
			// Views are compared to find whose chest closed; only the first match queues an
			// action, and it carries the top inventory.
			if (ChestBank.viewing.get(p).inventoryView.equals(event.getView()))
			{
				SignInteractionsQueueAction action = new SignInteractionsQueueAction(SignInteractionsType.CLOSE,p,event.getView().getTopInventory());
				ChestBank.queue.addAction(action);
				break;
			}
		}
	}
	
	@EventHandler
	public void onSignPlacement(SignChangeEvent event)
	{
		Player p = event.getPlayer();
		// Only non-op players creating a [ChestKeeper] sign are checked; ops pass without checks.
		if (event.getLine(0).contentEquals("[ChestKeeper]") && !p.isOp())
		{
			String pname = p.getName();
			// chestkeeper.place allows any such sign; otherwise chestkeeper.placeopen is required
			// and allows only OPEN or a numeric third line, so for example a BUY sign is broken
			// and dropped.
			if (ChestBank.permission.has(p.getWorld(),pname,"chestkeeper.place")) return;
			if (!ChestBank.permission.has(p.getWorld(),pname,"chestkeeper.placeopen")) 
				{
					event.getPlayer().sendMessage(ChatColor.RED+"You don't have permission to perform this action!");
					event.getBlock().breakNaturally();
					return;
				}
			if (event.getLine(2).contentEquals("OPEN")) return;
			
			try
			{
				Integer.parseInt(event.getLine(2));
			}
			catch (Exception e)
			{
				event.getPlayer().sendMessage(ChatColor.RED+"You don't have permission to perform this action!");
				event.getBlock().breakNaturally();
			}
		}
	}
}
