// Stand-in for whoever sends a command: prints what it is told as "[name] text" and keeps it.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;

public abstract class CommandSender {
	private final String name;
	public final List<String> messages = new ArrayList<String>();

	protected CommandSender(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Stores and prints text without colors, unlike Bukkit, which shows them.
	 */
	public void sendMessage(String message) {
		messages.add(ChatColor.stripColor(message));
		System.out.println("[" + name + "] " + ChatColor.stripColor(message));
	}
}
