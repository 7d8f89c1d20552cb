// Stand-in for the Bukkit API 1.12.2 (org.bukkit.entity.Player), with Entity folded in.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

public interface Player extends HumanEntity, OfflinePlayer, CommandSender {
	Location getLocation();

	void playSound(Location location, Sound sound, float volume, float pitch);
}
