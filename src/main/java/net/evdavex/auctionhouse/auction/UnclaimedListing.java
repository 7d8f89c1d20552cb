/*
 * Mutable holder for an unclaimed listing: its id, the UUID of the player who listed it, the item
 * and an expire time.
 */
package net.evdavex.auctionhouse.auction;

import java.util.UUID;

import org.bukkit.inventory.ItemStack;

/**
 * The constructor sets all four fields, and each field has a plain getter and setter with no
 * checks.
 */
public class UnclaimedListing {
	private UUID id;
	private UUID listedBy;
	private ItemStack item;
	private long expireTime;

	public UnclaimedListing(UUID id, UUID listedBy, ItemStack item, long expireTime) {
		this.id = id;
		this.listedBy = listedBy;
		this.item = item;
		this.expireTime = expireTime;
	}

	public UUID getId() {
		return this.id;
	}

	public void setId(UUID id) {
		this.id = id;
	}

	public UUID getListedBy() {
		return this.listedBy;
	}

	public void setListedBy(UUID listedBy) {
		this.listedBy = listedBy;
	}

	public ItemStack getItem() {
		return this.item;
	}

	public void setItem(ItemStack item) {
		this.item = item;
	}

	public long getExpireTime() {
		return this.expireTime;
	}

	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}
}
