// Stand-in for the Bukkit API 1.12.2 (org.bukkit.event.inventory.InventoryClickEvent), with InventoryEvent and
// InventoryInteractEvent folded in: a click on a raw slot of the clicker's open view.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.Inventory;

public class InventoryClickEvent extends Event implements Cancellable {
	private static final HandlerList handlers = new HandlerList();
	private final HumanEntity whoClicked;
	private final int rawSlot;
	private final boolean shiftClick;
	private boolean cancelled;

	public InventoryClickEvent(HumanEntity whoClicked, int rawSlot, boolean shiftClick) {
		this.whoClicked = whoClicked;
		this.rawSlot = rawSlot;
		this.shiftClick = shiftClick;
	}

	/** The top inventory of the clicker's open view. */
	public Inventory getInventory() {
		return whoClicked.getOpenInventory().getTopInventory();
	}

	public HumanEntity getWhoClicked() {
		return whoClicked;
	}

	public int getRawSlot() {
		return rawSlot;
	}

	public boolean isShiftClick() {
		return shiftClick;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		this.cancelled = cancel;
	}

	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
