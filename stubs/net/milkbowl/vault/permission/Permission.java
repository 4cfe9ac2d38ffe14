// Stand-in for Vault's permission service.
package net.milkbowl.vault.permission;

import org.bukkit.World;

public abstract class Permission {
	public abstract boolean has(World world, String player, String permission);
}
