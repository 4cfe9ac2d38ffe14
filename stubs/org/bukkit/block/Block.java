// Stand-in for a block in the world: its kind and its state; breaking it leaves air.
package org.bukkit.block;

import org.bukkit.Material;

public class Block {
	private Material type;
	private final BlockState state;

	public Block(Material type, BlockState state) {
		this.type = type;
		this.state = state;
	}

	public Material getType() {
		return type;
	}

	public BlockState getState() {
		return state;
	}

	public boolean breakNaturally() {
		type = Material.AIR;
		return true;
	}
}
