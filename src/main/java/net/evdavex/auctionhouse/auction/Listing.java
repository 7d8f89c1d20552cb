/*
 * Holds one listing's values, which are set only in the constructor since no field has a setter.
 * It keeps Object's identity equals and hashCode, so DataHolder's lists and keyword map match a
 * listing only by the same instance.
 */
package net.evdavex.auctionhouse.auction;

import java.util.UUID;

import org.bukkit.inventory.ItemStack;

/**
 * An item on sale: its id is the database key, and endTime is in epoch milliseconds.
 */
public class Listing {
	private UUID id;
	private long endTime;
	private UUID whoListed;
	private ItemStack item;
	private long price;

	public Listing(UUID id, long endTime, UUID whoListed, ItemStack item, long price) {
		this.id = id;
		this.endTime = endTime;
		this.whoListed = whoListed;
		this.item = item;
		this.price = price;
	}

	public UUID getId() {
		return this.id;
	}

	public long getEndTime() {
		return this.endTime;
	}

	public UUID getWhoListed() {
		return this.whoListed;
	}

	public ItemStack getItem() {
		return this.item;
	}

	public long getPrice() {
		return this.price;
	}
}
