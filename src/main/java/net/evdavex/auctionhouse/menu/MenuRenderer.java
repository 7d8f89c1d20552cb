/*
 * Renders pages of listings or unclaimed items into chest inventories that MenuController reads
 * back. Each open builds a fresh Menu that is also the inventory's holder and keeps the kind, the
 * page and the exact entry list, so a click maps to the same object that was drawn. The kind
 * string picks the config keys for the title and lore, and decides whether the claim all button
 * shows.
 */
package net.evdavex.auctionhouse.menu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.evdavex.auctionhouse.AuctionHouse;
import net.evdavex.auctionhouse.auction.Listing;
import net.evdavex.auctionhouse.auction.UnclaimedListing;
import net.evdavex.auctionhouse.data.DataHolder;
import net.evdavex.auctionhouse.util.Item;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/**
 * Builds the 54-slot chest menus: 45 entries a page, the previous page button in slot 45, claim all
 * in slot 49 of the expired menu and the next page button in slot 53. Titles, lore and buttons come
 * from the menu keys of the config.
 */
public class MenuRenderer {

	public static FileConfiguration config = AuctionHouse.getPlugin().getConfig();
	public static final int PAGE_SIZE = 45, PREVIOUS = 45, CLAIM_ALL = 49, NEXT = 53;

	/**
	 * An open menu: its kind (auction, selling or expired), its page and what its slots show, a
	 * Listing or an UnclaimedListing each, in order.
	 */
	public static class Menu implements InventoryHolder {
		public final String kind;
		/**
		 * The list is shared, not copied; every caller here passes a new list, so later changes to
		 * the stores don't shift the slots.
		 */
		public final List<?> entries;
		public final int page;
		private Inventory inventory;

		private Menu(String kind, List<?> entries, int page) {
			this.kind = kind;
			this.entries = entries;
			this.page = page;
		}

		public boolean hasNextPage() {
			// With 46 entries on page 0, 45 < 46, so a next page exists; on page 1, 90 < 46 fails.
			return (page + 1) * PAGE_SIZE < entries.size();
		}

		@Override
		public Inventory getInventory() {
			return inventory;
		}
	}

	public static void openAuction(Player player, List<Listing> listings) {
		open(player, "auction", new ArrayList<>(listings), 0);
	}

	public static void selling(Player player) {
		// getOrDefault gives an empty menu to a player who has never listed anything.
		open(player, "selling",
				new ArrayList<>(DataHolder.getPlayerListings().getOrDefault(player.getUniqueId(), new ArrayList<>())), 0);
	}

	public static void expired(Player player) {
		open(player, "expired", new ArrayList<>(unclaimed(player)), 0);
	}

	/**
	 * The player's unclaimed items, empty when the player has no store.
	 */
	public static List<UnclaimedListing> unclaimed(Player player) {
		// The default list is new on each call and is never put in the map, so adding to it
		// changes no store.
		return DataHolder.getUnclaimedListings().getOrDefault(player.getUniqueId(), new ArrayList<>());
	}

	/**
	 * Opens the page, kept within the pages there are, of the entries.
	 */
	public static void open(Player player, String kind, List<?> entries, int page) {
		// The highest page is (size - 1) / 45: 46 entries give 1 and 45 give 0. Zero entries also
		// give 0, because integer division truncates -1 / 45 toward zero.
		Menu menu = new Menu(kind, entries, Math.max(0, Math.min(page, (entries.size() - 1) / PAGE_SIZE)));
		// The inventory is set after the Menu exists because createInventory takes the Menu as its
		// holder.
		menu.inventory = Bukkit.createInventory(menu, 54,
				ChatColor.translateAlternateColorCodes('&', config.getString("menu." + kind + ".title")));
		for (int slot = 0; slot < PAGE_SIZE && menu.page * PAGE_SIZE + slot < entries.size(); slot++) {
			menu.inventory.setItem(slot, icon(kind, entries.get(menu.page * PAGE_SIZE + slot)));
		}
		if (menu.page > 0) {
			menu.inventory.setItem(PREVIOUS, button("previousPage"));
		}
		if (menu.hasNextPage()) {
			menu.inventory.setItem(NEXT, button("nextPage"));
		}
		if (kind.equals("expired")) {
			menu.inventory.setItem(CLAIM_ALL, button("claimAll"));
		}
		player.openInventory(menu.inventory);
	}

	/**
	 * A copy of the entry's item with the lore of its kind, where %seller%, %price% and %time% (the
	 * time left) are filled in.
	 */
	private static ItemStack icon(String kind, Object entry) {
		Map<String, String> replacements = new HashMap<>();
		ItemStack item;
		long end;
		if (entry instanceof Listing) {
			Listing listing = (Listing) entry;
			item = listing.getItem();
			end = listing.getEndTime();
			replacements.put("%seller%", Bukkit.getOfflinePlayer(listing.getWhoListed()).getName());
			// %,d groups digits for the default locale, so 1000 shows as 1,000 there.
			replacements.put("%price%", String.format("%,d", listing.getPrice()));
		} else {
			item = ((UnclaimedListing) entry).getItem();
			end = ((UnclaimedListing) entry).getExpireTime();
		}
		// Time already past shows as 0h 0m; 86,340,000 ms left is 1439 minutes, shown as 23h 59m.
		long minutes = Math.max(0, end - System.currentTimeMillis()) / 60000;
		replacements.put("%time%", minutes / 60 + "h " + minutes % 60 + "m");
		// Cloning keeps the added lore off the listing's own item.
		return new Item(item.clone()).addLoreReplace(config.getStringList("menu." + kind + ".lore"), replacements).get();
	}

	private static ItemStack button(String name) {
		return new Item(config.getString("menu." + name + ".item")).setName(config.getString("menu." + name + ".name"))
				.get();
	}
}
