// Stand-in for Bukkit's block and item kinds: the signs and a few items.
package org.bukkit;

public enum Material {
	AIR, SIGN_POST, WALL_SIGN, DIAMOND, STONE, IRON_INGOT
}
