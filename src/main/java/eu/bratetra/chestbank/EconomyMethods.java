/*
 * Withdraws whole amounts from a player's Vault balance by name; the message variant tells the
 * player in red when it fails.
 */
package eu.bratetra.chestbank;

import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class EconomyMethods{

    public static boolean withdraw(Player p, int amount) {
        // Zero or negative amounts skip the economy and count as success.
        if(amount > 0)
            if (ChestBank.economy.withdrawPlayer(p.getName(), amount).type == EconomyResponse.ResponseType.SUCCESS) return true;
            else return false;
        else return true;
    }

    public static boolean withdrawWithMessage(Player p, int amount) {
        if(withdraw(p, amount)) return true;
        else p.sendMessage(ChatColor.RED + "You don't have enough money to perform this action!");
        return false;
    }
}
