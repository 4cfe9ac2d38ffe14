package eu.bratetra.chestbank;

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

public class ChestBankListener implements Listener{

    public ChestBankListener() {

    }

    @EventHandler
    public void onSign(PlayerInteractEvent event) {
        ChestBank.debug_msg("flushing queue");
        ChestBank.queue.flushQueue();
        ChestBank.debug_msg("event fired");
        Block block = event.getClickedBlock();
        Sign sign = null;
        if(event.getAction() != Action.RIGHT_CLICK_BLOCK || block == null) return;
        else if(block.getType() == Material.SIGN_POST | block.getType() == Material.WALL_SIGN) {
            sign = (Sign)block.getState();
            if(!sign.getLine(0).contentEquals("[ChestBank]")) {
                ChestBank.debug_msg("line0: " + sign.getLine(0));
                return;
            }
            ChestBank.debug_msg("3");
            if(sign.getLine(2).contentEquals("UPGRADE")) {
                ChestBank.statuses.put(event.getPlayer(), ChestBankPlayerStatus.UPGRADING);
                event.getPlayer().sendMessage(ChatColor.GREEN + "Click on a sign to upgrade a chest");
                ChestBank.debug_msg("upgrade");
            }
            else if(sign.getLine(2).contentEquals("BUY")) {
                ChestBank.statuses.put(event.getPlayer(), ChestBankPlayerStatus.BUYING);
                event.getPlayer().sendMessage(ChatColor.GREEN + "Click on a sign to buy a chest");
                ChestBank.debug_msg("buy");
            }
            else if(sign.getLine(2).contentEquals("OPEN")) {
                ChestBank.statuses.put(event.getPlayer(), ChestBankPlayerStatus.NORMAL);
                event.getPlayer().sendMessage(ChatColor.GREEN + "Click on a sign to open a chest");
                ChestBank.debug_msg("open");
            }
            else {
                int id = Integer.parseInt(sign.getLine(2));
                if(id <= 0) return;
                SignInteractionsQueueAction action = null;
                SignInteractionsType type = null;
                if(!ChestBank.statuses.containsKey(event.getPlayer())) ChestBank.statuses.put(event.getPlayer(), ChestBankPlayerStatus.NORMAL);
                switch(ChestBank.statuses.get(event.getPlayer())) {
                    case NORMAL:
                        ChestBank.debug_msg("opening");
                        type = SignInteractionsType.OPEN;
                        break;
                    case BUYING:
                        ChestBank.debug_msg("buying");
                        type = SignInteractionsType.BUY;
                        break;
                    case UPGRADING:
                        ChestBank.debug_msg("upgrading");
                        type = SignInteractionsType.UPGRADE;
                        break;
                }
                action = new SignInteractionsQueueAction(type, event.getPlayer(), id);
                ChestBank.queue.addAction(action);
            }
        }
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        ChestBank.debug_msg("closing");
        for(Player k : ChestBank.viewing.keySet()) {
            if(ChestBank.viewing.get(k).inventoryView.equals(event.getView())) {
                SignInteractionsQueueAction action = new SignInteractionsQueueAction(SignInteractionsType.CLOSE, k, event.getView().getTopInventory());
                ChestBank.queue.addAction(action);
                break;
            }
        }
    }

    @EventHandler
    public void onSignPlacement(SignChangeEvent event) {
        if(event.getLine(0).contentEquals("[ChestBank]")) {
            if(!event.getPlayer().isOp() && ChestBank.config.get("oOpPlace") == 1) {
                event.getPlayer().sendMessage(ChatColor.RED + "You must be Op to place a ChestBank sign!");
                event.getBlock().breakNaturally();
            }
        }
    }

}
