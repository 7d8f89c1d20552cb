/*
 * A Bukkit event carrying the listing just put on sale, with the static handler list that Bukkit
 * requires of each event class and that getHandlers also returns.
 */
package net.evdavex.auctionhouse.events;

import net.evdavex.auctionhouse.auction.Listing;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired once a listing is on sale.
 */
public class AuctionStartEvent extends Event {
	private static final HandlerList handlers = new HandlerList();
	private Listing listing;

	public AuctionStartEvent(Listing listing) {
		this.listing = listing;
	}

	public Listing getListing() {
		return this.listing;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
