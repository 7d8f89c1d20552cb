/*
 * Handles clicks in the auction menus. onClick finds the entry under the slot from the menu's
 * page, and act passes it to the matching Controller action. The menu is then reopened through
 * MenuRenderer.open with only the entries still in the listing or unclaimed stores. A menu is
 * recognised by its holder being a MenuRenderer.Menu, so clicks in other inventories pass
 * untouched.
 */
package net.evdavex.auctionhouse.menu;

import java.util.ArrayList;
import java.util.List;

import net.evdavex.auctionhouse.AuctionHouse;
import net.evdavex.auctionhouse.auction.Listing;
import net.evdavex.auctionhouse.auction.UnclaimedListing;
import net.evdavex.auctionhouse.controller.Controller;
import net.evdavex.auctionhouse.data.DataHolder;
import net.evdavex.auctionhouse.menu.MenuRenderer.Menu;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

public class MenuController implements Listener {

	public static FileConfiguration config = AuctionHouse.getPlugin().getConfig();

	/**
	 * Every click while one of the auction menus is open is cancelled, so nothing can be taken out
	 * of them. A click on an entry or a button acts, then the menu opens again with what is left.
	 */
	@EventHandler
	public void onClick(InventoryClickEvent event) {
		if (!(event.getInventory().getHolder() instanceof Menu)) {
			return;
		}
		event.setCancelled(true);
		Menu menu = (Menu) event.getInventory().getHolder();
		Player player = (Player) event.getWhoClicked();
		int slot = event.getRawSlot();
		// Page 1, slot 3 gives entry index 48; the value only counts for slots 0 to 44.
		int index = menu.page * MenuRenderer.PAGE_SIZE + slot;
		int page = menu.page;
		if (slot == MenuRenderer.PREVIOUS && page > 0) {
			page--;
		} else if (slot == MenuRenderer.NEXT && menu.hasNextPage()) {
			page++;
		} else if (slot == MenuRenderer.CLAIM_ALL && menu.kind.equals("expired") && !menu.entries.isEmpty()) {
			Controller.claimAll(player);
		} else if (slot >= 0 && slot < MenuRenderer.PAGE_SIZE && index < menu.entries.size()) {
			act(player, menu.kind, menu.entries.get(index), event.isShiftClick());
		} else {
			return;
		}
		List<UnclaimedListing> unclaimed = MenuRenderer.unclaimed(player);
		List<Object> left = new ArrayList<>(menu.entries);
		// Drops entries that anyone bought, cancelled or claimed, so the reopened page shows only
		// what is left. open then pulls the page back if it now lies past the end.
		left.removeIf(entry -> !DataHolder.getListings().contains(entry) && !unclaimed.contains(entry));
		MenuRenderer.open(player, menu.kind, left, page);
	}

	/**
	 * An entry that has left its store since the menu opened is passed over.
	 */
	private static void act(Player player, String kind, Object entry, boolean shiftClick) {
		if (kind.equals("expired")) {
			if (MenuRenderer.unclaimed(player).contains(entry)) {
				Controller.claim(player, (UnclaimedListing) entry);
			}
			return;
		}
		Listing listing = (Listing) entry;
		if (!DataHolder.getListings().contains(listing)) {
			return;
		}
		if (kind.equals("selling")) {
			Controller.cancel(player, listing);
		} else if (shiftClick && (player.hasPermission("auction.admin") || player.isOp() || player.hasPermission("*"))) {
			Controller.adminCancel(player, listing);
		} else {
			Controller.purchase(player, listing);
		}
	}
}
