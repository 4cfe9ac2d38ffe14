package eu.bratetra.chestbank;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.World;

// Answers permission checks when use-permissions is false: ops hold every node, other players the usual ones
public class PermissionSimulator extends Permission
{
	public boolean has(World world, String player, String permission)
	{
		if (Bukkit.getPlayer(player).isOp()) return true;
		
		// Non-ops may place any sign only when only-ops-can-place is false. Nodes not listed, such
		// as placeopen, are refused.
		if (permission.contentEquals("chestkeeper.place")) return (ChestBank.config.get("oOpPlace") == 0);
		
		return (permission.contentEquals("chestkeeper.open") | permission.contentEquals("chestkeeper.buy") | permission.contentEquals("chestkeeper.upgrade"));
	}
}
