package net.evdavex.auctionhouse.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import net.evdavex.auctionhouse.AuctionHouse;
import net.evdavex.auctionhouse.auction.Listing;
import net.evdavex.auctionhouse.data.DataHolder;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

public class AuctionUtil {

	/**
	 * Get the currently selling amount in the auction
	 * 
	 * @param player
	 * 
	 * @return amount selling
	 */
	public static int getCurrentlySellingAmount(Player player) {

		// A player with no listings entry counts as zero.
		if (!DataHolder.getPlayerListings().containsKey(player.getUniqueId())) {
			return 0;
		} else {
			return DataHolder.getPlayerListings().get(player.getUniqueId()).size();
		}
	}

	/**
	 * Get the currently complete amount in the auction
	 * 
	 * @param player
	 * 
	 * @return amount selling & expired
	 */
	public static int getCurrentlyCompleteAmount(Player player) {

		int amount = getCurrentlySellingAmount(player);

		// When this flag is true, unclaimed items also count toward the player's listing limit.
		if (AuctionHouse.getPlugin().getConfig().getBoolean("auction.maxPermissionIncludeExpired")) {
			amount += getItemsToCollectAmount(player);
		}

		return amount;
	}

	/**
	 * Get the amount that can be collected from the auction
	 * 
	 * @param player
	 * 
	 * @return amount can collect
	 */
	public static int getItemsToCollectAmount(Player player) {

		if (!DataHolder.getUnclaimedListings().containsKey(player.getUniqueId())) {
			return 0;
		} else {
			return DataHolder.getUnclaimedListings().get(player.getUniqueId()).size();
		}
	}

	/**
	 * Get the auction end timestamp
	 * 
	 * @return timestamp
	 */
	public static long getEndTime() {
		// The L suffix makes the product a long, so large hour values cannot overflow int; 24
		// hours adds 86,400,000 ms.
		return System.currentTimeMillis() + (AuctionHouse.getPlugin().getConfig().getInt("auction.listingHours") * 3600000L);
	}

	/**
	 * Get the unclaimed item end timestamp
	 * 
	 * @return timestamp
	 */
	public static long getUnclaimedEndTime() {
		return System.currentTimeMillis() + (AuctionHouse.getPlugin().getConfig().getInt("auction.unclaimedHours") * 3600000L);
	}

	private static HashMap<UUID, Integer> permissionCache = new HashMap<>();

	static {
		// Clears the cache every 6000 ticks, five minutes at 20 ticks per second, so permission
		// changes show up within that window. The timer is scheduled once, when this class first
		// loads.
		new BukkitRunnable() {
			@Override
			public void run() {
				permissionCache.clear();
			}
		}.runTaskTimer(AuctionHouse.getPlugin(), 0, 300 * 20);
	}

	/**
	 * Get the max amount a player can sell
	 * 
	 * @param player
	 * 
	 * @return max amount
	 */
	public static int maxSellPermission(Player player) {

		// The wildcard is checked before the cache, so it applies as soon as it is granted.
		if (player.hasPermission("auction.limit.*")) {
			return Integer.MAX_VALUE;
		}

		if (permissionCache.containsKey(player.getUniqueId())) {
			return permissionCache.get(player.getUniqueId());
		}

		// Scans from 150 down, so the highest granted limit node wins. Only a found node is
		// cached; players with none fall back to 300 and rescan every call.
		for (int i = 150; i > 0; i--) {
			if (player.hasPermission("auction.limit." + i)) {
				permissionCache.put(player.getUniqueId(), i);
				return i;
			}
		}

		return 300;
	}

	/**
	 * Check if the item is blacklisted
	 * 
	 * @param item
	 * 
	 * @return is blacklisted
	 */
	public static boolean isBlackListed(ItemStack item) {

		int id = item.getTypeId();
		short dur = item.getDurability();

		if (Util.isArmorOrWeapon(item)) {
			if (dur != 0 && !AuctionHouse.getPlugin().getConfig().getBoolean("auction.allowDamagedArmorOrWeapons")) {
				return true;
			}

			// Damage is ignored for armor and weapons, so the blacklist matches them by id alone.
			dur = 0;
		}

		// Keys are "id" or "id:damage"; id 35 with damage 14 gives "35:14".
		String key = dur > 0 ? (id + ":" + dur) : String.valueOf(id);

		if (DataHolder.blacklistedItems.contains(key)) {
			return true;
		}

		ItemMeta meta = item.hasItemMeta() ? item.getItemMeta() : null;
				
		if (meta == null) {
			return false;
		}
		
		List<String> lore = meta.hasLore() ? meta.getLore() : null;

		if (lore == null) {
			return false;
		}

		for (String loreLine : lore) {
			// Lore is compared as plain text after translating & codes and stripping colors, and
			// must equal a blacklisted line exactly.
			String loreChecker = ChatColor.stripColor(ChatColor.translateAlternateColorCodes('&', loreLine));

			for (String blacklistedLine : DataHolder.blacklistedLines) {
				if (loreChecker.equals(blacklistedLine)) {
					return true;
				}
			}
		}

		return false;
	}

	public static void addKeywords(Listing listing) {

		List<String> keywords = new ArrayList<>();

		keywords.add(Bukkit.getOfflinePlayer(listing.getWhoListed()).getName().toUpperCase());

		ItemStack item = listing.getItem();

		keywords.add(String.valueOf(item.getTypeId()));

		keywords.add(item.getTypeId() + ":" + item.getDurability());

		String type[] = item.getType().toString().split("_");

		keywords.addAll(Arrays.asList(type));

		DataHolder.listingKeywords.put(listing, keywords);

	}

}
