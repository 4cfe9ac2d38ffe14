// Stand-in for Cardboard's CardboardBox: a serializable box of an item stack's kind and amount.
package com.nuclearw.cardboard;

import java.io.Serializable;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class CardboardBox implements Serializable {
	private static final long serialVersionUID = 1L;
	private final Material type;
	private final int amount;

	public CardboardBox(ItemStack item) {
		this.type = item.getType();
		this.amount = item.getAmount();
	}

	public ItemStack unbox() {
		return new ItemStack(type, amount);
	}
}
