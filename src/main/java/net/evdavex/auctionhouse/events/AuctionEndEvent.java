/*
 * A Bukkit event carrying the ended listing, how it ended and, for a purchase, the buyer. Bukkit
 * finds listeners through the static getHandlerList, and getHandlers returns the same shared list,
 * so every instance uses one handler registry.
 */
package net.evdavex.auctionhouse.events;

import net.evdavex.auctionhouse.auction.Listing;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired once a listing has left the auction house. The buyer is null unless it was a purchase.
 */
public class AuctionEndEvent extends Event {
	public enum EndType {
		PURCHASE, CANCELED, EXPIRED
	}

	private static final HandlerList handlers = new HandlerList();
	private Listing listing;
	private Player buyer;
	private EndType endType;

	public AuctionEndEvent(Listing listing, Player buyer, EndType endType) {
		this.listing = listing;
		this.buyer = buyer;
		this.endType = endType;
	}

	public Listing getListing() {
		return this.listing;
	}

	public Player getBuyer() {
		return this.buyer;
	}

	public EndType getEndType() {
		return this.endType;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
