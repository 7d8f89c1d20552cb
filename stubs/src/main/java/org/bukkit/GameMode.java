// Stand-in for the Bukkit API 1.12.2 (org.bukkit.GameMode).
package org.bukkit;

public enum GameMode {
	SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR
}
