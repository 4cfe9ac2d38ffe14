// Stand-in for Vault's economy, with the balances an economy plugin would keep: a withdrawal beyond one fails.
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.EconomyResponse.ResponseType;

public class Economy {
	private final Map<String, Double> balances = new HashMap<String, Double>();

	public double getBalance(String player) {
		return balances.containsKey(player) ? balances.get(player) : 0;
	}

	public EconomyResponse depositPlayer(String player, double amount) {
		balances.put(player, getBalance(player) + amount);
		return new EconomyResponse(ResponseType.SUCCESS);
	}

	public EconomyResponse withdrawPlayer(String player, double amount) {
		if (amount > getBalance(player)) return new EconomyResponse(ResponseType.FAILURE);
		balances.put(player, getBalance(player) - amount);
		// Prints each withdrawal, which Vault's economy interface does not do.
		System.out.println("[economy] " + player + " pays " + amount + ", balance " + getBalance(player));
		return new EconomyResponse(ResponseType.SUCCESS);
	}
}
