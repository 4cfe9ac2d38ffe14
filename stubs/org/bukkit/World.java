// Stand-in for a Minecraft world; the stand-in server has one.
package org.bukkit;

public class World {
}
