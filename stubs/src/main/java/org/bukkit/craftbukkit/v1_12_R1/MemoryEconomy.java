// Stand-in for an economy plugin behind Vault: balances kept in memory, by player UUID.
package org.bukkit.craftbukkit.v1_12_R1;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.economy.EconomyResponse.ResponseType;

import org.bukkit.OfflinePlayer;

/**
 * Keeps one balance per UUID in a concurrent map, so an unknown player reads as zero; a withdrawal
 * is a negative deposit, so 5 deposited then 3 withdrawn leaves 2.
 */
public class MemoryEconomy implements Economy {
	private final Map<UUID, Double> balances = new ConcurrentHashMap<>();

	public double getBalance(OfflinePlayer player) {
		return balances.getOrDefault(player.getUniqueId(), 0.0);
	}

	public boolean has(OfflinePlayer player, double amount) {
		return getBalance(player) >= amount;
	}

	/** Refuses, and takes nothing, when the balance is short. */
	public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
		if (!has(player, amount)) {
			return new EconomyResponse(0, getBalance(player), ResponseType.FAILURE, "Insufficient funds");
		}
		return depositPlayer(player, -amount);
	}

	public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
		double balance = balances.merge(player.getUniqueId(), amount, Double::sum);
		return new EconomyResponse(Math.abs(amount), balance, ResponseType.SUCCESS, null);
	}
}
