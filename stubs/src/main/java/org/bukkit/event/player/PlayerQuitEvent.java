// Stand-in for the Bukkit API 1.12.2 (org.bukkit.event.player.PlayerQuitEvent).
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerQuitEvent extends PlayerEvent {
	private static final HandlerList handlers = new HandlerList();

	/**
	 * Takes only the player, unlike Bukkit, whose constructor also needs the quit message.
	 */
	public PlayerQuitEvent(Player player) {
		super(player);
	}

	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
