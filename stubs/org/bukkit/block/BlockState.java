// Stand-in for Bukkit's state of a block.
package org.bukkit.block;

public class BlockState {
}
