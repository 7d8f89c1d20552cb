// Stand-in for Vault's economy API (net.milkbowl.vault.economy.Economy): the members that the plugin calls.
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

/**
 * Vault's Economy declares many more methods, getBalance among them; this stub has only these
 * three.
 */
public interface Economy {
	boolean has(OfflinePlayer player, double amount);

	EconomyResponse withdrawPlayer(OfflinePlayer player, double amount);

	EconomyResponse depositPlayer(OfflinePlayer player, double amount);
}
