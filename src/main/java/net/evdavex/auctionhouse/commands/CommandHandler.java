/*
 * Handles the ah command. Console senders can only trigger a reload. Players are first checked
 * against the optional auction.noah block, then routed on the first argument to static handlers
 * that open menus, list the held item, show help, reload config or search. The config is cached in
 * a static field that handleReload replaces.
 */
package net.evdavex.auctionhouse.commands;

import java.util.ArrayList;
import java.util.List;

import net.evdavex.auctionhouse.AuctionHouse;
import net.evdavex.auctionhouse.controller.Controller;
import net.evdavex.auctionhouse.data.DataHolder;
import net.evdavex.auctionhouse.data.Database;
import net.evdavex.auctionhouse.menu.MenuController;
import net.evdavex.auctionhouse.menu.MenuRenderer;
import net.evdavex.auctionhouse.util.AuctionUtil;
import net.evdavex.auctionhouse.util.Util;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class CommandHandler implements CommandExecutor {

	/**
	 * Read once when the class initializes; the class is first created in registration, after
	 * setupEconomy, so this holds whatever provider was found then, or null.
	 */
	private static Economy economy = AuctionHouse.economy;
	/**
	 * A snapshot of the plugin config, replaced by handleReload.
	 */
	public static FileConfiguration config = AuctionHouse.getPlugin().getConfig();

	@Override
	public boolean onCommand(CommandSender sender, org.bukkit.command.Command command, String label, String[] args) {
		// From the console, any ah command reloads, whatever its arguments; any other command
		// returns false.
		if (!(sender instanceof Player)) {
			switch (command.getName().toLowerCase()) {
				case "ah":
					return handleReload(null);
			}
			return false;
		}
		Player player = (Player) sender;
		switch (command.getName().toLowerCase()) {
		case "ah":
			// The block applies only when auction.useAuctionNoAHPermission is on and the player is
			// neither op nor holds "*".
			if (player.hasPermission("auction.noah") && !player.isOp()
					&& config.getBoolean("auction.useAuctionNoAHPermission") && !player.hasPermission("*")) {
				Util.message(player, "&cYou do not have permission.");
				return false;
			}
			final int length = args.length;
			// A bare /ah opens the main menu with every listing.
			if (length < 1) {
				return handleAuction(player);
			}
			switch (args[0].toLowerCase()) {
			case "sell":
			case "list":
				// Sell needs exactly one price argument: "/ah sell 100" has length 2.
				if (length != 2) {
					return sendNonArg(player, Command.SELL);
				}
				return handleAuctionSell(player, args[1]);
			case "selling":
			case "listed":
				return handleSelling(player);
			case "expired":
			case "ex":
				return handleExpired(player);
			case "help":
			case "commands":
				return handleHelp(player);
			case "reload":
				return handleReload(player);
			case "search":
				if (length < 2) {
					return sendNonArg(player, Command.SEARCH);
				}
				return handleAuctionSearch(player, args);
			default:
				// An unknown subcommand gets a message, then falls through to break and returns
				// false.
				Util.message(player,
						AuctionHouse.getPlugin().getConfig().getString("language.chatMessages.unknownCommand"));
			}
			break;
		}
		return false;
	}

	public static boolean handleAuction(Player player) {
		MenuRenderer.openAuction(player, DataHolder.getListings());
		return true;
	}

	public static boolean handleAuctionSell(Player player, String itemPrice) {
		ItemStack itemHand = player.getItemInHand();
		// The checks run in order, and only the first failing one sends its message; the item is
		// listed only when every check passes.
		if (itemHand == null || (itemHand.getType() == Material.AIR)) {
			Util.message(player, config.getString("language.chatMessages.notHoldingItem"));
		} else {
			if (AuctionHouse.getPlugin().getConfig().getBoolean("auction.preventCreativeSale")
					&& player.getGameMode() == GameMode.CREATIVE) {
				Util.message(player, config.getString("language.chatMessages.inCreative"));
			} else if (AuctionUtil.maxSellPermission(player) <= AuctionUtil.getCurrentlyCompleteAmount(player)) {
				Util.message(player, config.getString("language.chatMessages.noMore"));
			} else if (!Util.stringIsNumerical(itemPrice)) {
				Util.message(player, config.getString("language.chatMessages.invalidPrice"));
			} else if (Long.parseLong(itemPrice) > 1000000000000000L) {
				Util.message(player, config.getString("language.chatMessages.maxMoney"));
			} else if (Long.parseLong(itemPrice) >= AuctionHouse.getPlugin().getConfig().getLong("auction.maxSellPrice")) {
				Util.message(player, config.getString("language.chatMessages.maxSetMoney"));
			} else if (!economy.has(Bukkit.getOfflinePlayer(player.getUniqueId()),
					AuctionHouse.getPlugin().getConfig().getLong("auction.listingPrice"))) {
				Util.message(player, config.getString("language.chatMessages.notEnoughMoney"));
			} else if (AuctionUtil.isBlackListed(itemHand)) {
				Util.message(player, config.getString("language.chatMessages.isBlacklisted"));
			} else {
				Controller.sell(player, itemHand, Long.parseLong(itemPrice));
			}
		}
		return true;
	}

	public static boolean handleExpired(Player player) {
		MenuRenderer.expired(player);
		return true;
	}

	public static boolean handleSelling(Player player) {
		MenuRenderer.selling(player);
		return true;
	}


	public static boolean handleHelp(Player player) {
		for(String s : config.getStringList("language.chatMessages.help")) {
			Util.message(player, s);
		}
		return true;
	}

	/**
	 * Every caller receives the same getHelp message, whichever Command is passed.
	 */
	public static boolean sendNonArg(Player player, Command command) {
		Util.message(player, config.getString("language.chatMessages.getHelp"));
		return true;
	}

	public static boolean handleReload(Player player) {
		// A null player means the console issued the command.
		if(player == null || (player.hasPermission("auction.reload") || player.isOp() || player.hasPermission("*"))) {
			AuctionHouse.getPlugin().reloadConfig();
			// Each class keeps its own static config reference, so each one is pointed at the
			// freshly loaded config here.
			config = AuctionHouse.getPlugin().getConfig();
			MenuRenderer.config = AuctionHouse.getPlugin().getConfig();
			Controller.config = AuctionHouse.getPlugin().getConfig();
			MenuController.config = AuctionHouse.getPlugin().getConfig();
			Database.config = AuctionHouse.getPlugin().getConfig();
			DataHolder.reloadBlackList();
			if(player != null) {
				Util.message(player, "&aConfiguration Reloaded.");
			}
		}else {
			if(player != null) {
				Util.message(player, "You do not have permission.");
			}
		}
		return true;
	}

	public static boolean handleAuctionSearch(Player player, String[] words) {
		List<String> searchWords = new ArrayList<>();
		int pos = 0;
		// Skips args[0], the subcommand word, and uppercases the rest: "/ah search Diamond sword"
		// gives ["DIAMOND", "SWORD"].
		for (String word : words) {
			if (pos == 0) {
				pos += 1;
				continue;
			}
			searchWords.add(word.toUpperCase());
		}
		List results = DataHolder
				.getListingsByWords(searchWords.toArray(new String[searchWords.size()]));
		// The menu opens even when there are no results, then the message is sent and false is
		// returned.
		MenuRenderer.openAuction(player, results);
		if(results.isEmpty()) {
			Util.message(player, "&cNo listings matched your search.");
			return false;
		}
		return true;
	}
}
