/*
 * Holds one logged sale: the item and an optional price, read from one serialized string, plus the
 * seller and buyer ids. All setters are private, so values are fixed once the constructor has run.
 */
package net.evdavex.auctionhouse.auction;

import java.util.UUID;

import net.evdavex.auctionhouse.data.DataHandler;

import org.bukkit.inventory.ItemStack;

public class LoggedTransaction {
	private long price;
	private ItemStack item;
	private UUID seller;
	private UUID buyer;

	public LoggedTransaction(String serializedItem, UUID seller, UUID buyer) {
		setItem(serializedItem);
		setSeller(seller);
		setBuyer(buyer);
	}

	private void setItem(String item) {
		// For example, "X:250" gives price 250 and the item read from "X", while a string with no
		// colon gives price -1 and is deserialized whole.
		String[] split = item.split(":");
		if (split.length == 1) {
			setPrice(-1); // No price part present, so the price is marked as -1.
			this.item = DataHandler.deserializeItemStack(item);
		} else {
			// Format is "<item>:<price>".
			setPrice(Long.parseLong(split[1]));
			this.item = DataHandler.deserializeItemStack(split[0]);
		}

	}

	public ItemStack getItem() {
		return this.item;
	}

	private void setSeller(UUID seller) {
		this.seller = seller;
	}

	public UUID getSeller() {
		return this.seller;
	}

	private void setPrice(long price) {
		this.price = price;
	}

	public long getPrice() {
		return this.price;
	}

	private void setBuyer(UUID buyer) {
		this.buyer = buyer;
	}

	public UUID getBuyer() {
		return this.buyer;
	}
}
