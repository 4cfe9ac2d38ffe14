// Stand-in for the state of a sign block: its four lines.
package org.bukkit.block;

import java.util.Arrays;

public class Sign extends BlockState {
	private final String[] lines;

	public Sign(String... lines) {
		this.lines = Arrays.copyOf(lines, 4);
	}

	public String getLine(int index) {
		return lines[index] == null ? "" : lines[index];
	}
}
