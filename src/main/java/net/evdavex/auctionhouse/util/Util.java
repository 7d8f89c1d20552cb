/*
 * Static helpers for chat messages, checking price input, counting inventory space and testing
 * item types, with no state of their own.
 */
package net.evdavex.auctionhouse.util;

import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class Util {

	/**
	 * Sends the message with its & colour codes translated.
	 */
	public static void message(Player player, String message) {
		player.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
	}

	/**
	 * Replaces each key of the map in the message with its value, then sends it.
	 */
	public static void messageReplace(Player player, String message, Map<String, String> replacements) {
		// HashMap iteration order is not fixed, so when a value contains another key the result
		// can depend on that order.
		for (Map.Entry<String, String> replacement : replacements.entrySet()) {
			message = message.replace(replacement.getKey(), replacement.getValue());
		}
		message(player, message);
	}

	/**
	 * True for a whole number without a sign that fits a long.
	 */
	public static boolean stringIsNumerical(String string) {
		// The pattern rejects an empty string, a sign and any non-digit, so -5 and 5x fail here.
		if (!string.matches("[0-9]+")) {
			return false;
		}
		try {
			// Only overflow is left to catch here: 99999999999999999999 passes the pattern but
			// exceeds Long.MAX_VALUE.
			Long.parseLong(string);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Counts the empty slots of the player's 36 storage slots.
	 */
	public static int getFreeInventorySpace(Player player) {
		int free = 0;
		for (ItemStack item : player.getInventory().getStorageContents()) {
			if (item == null || item.getType() == Material.AIR) {
				free++;
			}
		}
		return free;
	}

	public static boolean hasInventorySpace(Player player) {
		return getFreeInventorySpace(player) > 0;
	}

	/**
	 * True for helmets, chestplates, leggings, boots, swords, axes and bows.
	 */
	public static boolean isArmorOrWeapon(ItemStack item) {
		String type = item.getType().name();
		// The underscore matters: DIAMOND_PICKAXE ends in KAXE, not _AXE, so pickaxes fail, and
		// BOWL fails the exact BOW test.
		return type.endsWith("_HELMET") || type.endsWith("_CHESTPLATE") || type.endsWith("_LEGGINGS")
				|| type.endsWith("_BOOTS") || type.endsWith("_SWORD") || type.endsWith("_AXE") || type.equals("BOW");
	}
}
