// Stand-in for Bukkit's inventory: a titled row of item slots.
package org.bukkit.inventory;

import java.util.Arrays;

public class Inventory {
	private final ItemStack[] items;
	private final String title;

	public Inventory(int size, String title) {
		this.items = new ItemStack[size];
		this.title = title;
	}

	public int getSize() {
		return items.length;
	}

	public ItemStack getItem(int index) {
		return items[index];
	}

	public void setItem(int index, ItemStack item) {
		items[index] = item;
	}

	public ItemStack[] getContents() {
		return items.clone();
	}

	public void setContents(ItemStack[] contents) {
		Arrays.fill(items, null);
		// A longer array throws ArrayIndexOutOfBoundsException here, where Bukkit throws
		// IllegalArgumentException.
		System.arraycopy(contents, 0, items, 0, contents.length);
	}

	@Override
	public String toString() {
		String text = "";
		for (int i = 0; i < items.length; i++) {
			if (items[i] != null) text += (text.isEmpty() ? "" : ", ") + i + "=" + items[i].getType() + " x" + items[i].getAmount();
		}
		return title + ": " + (text.isEmpty() ? "empty" : text);
	}
}
