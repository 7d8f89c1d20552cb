// Stand-in for the Bukkit API (org.bukkit.Sound): the one sound the plugin looks up by name.
package org.bukkit;

public enum Sound {
	LEVEL_UP
}
