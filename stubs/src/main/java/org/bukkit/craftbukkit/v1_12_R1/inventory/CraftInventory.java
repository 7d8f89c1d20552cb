// Stand-in for the server's inventories (CraftBukkit 1.12.2): a menu's slots, or a player's 36 storage slots
// with the held one.
package org.bukkit.craftbukkit.v1_12_R1.inventory;

import java.util.HashMap;

import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class CraftInventory implements PlayerInventory {
	private final InventoryHolder holder;
	private final String title;
	private final ItemStack[] items;
	/**
	 * The held slot is fixed at 0 in this stub, unlike CraftBukkit, where it follows the player's
	 * selected hotbar slot.
	 */
	private final int heldSlot = 0;

	public CraftInventory(InventoryHolder holder, int size, String title) {
		this.holder = holder;
		this.title = title;
		this.items = new ItemStack[size];
	}

	public int getSize() {
		return items.length;
	}

	public String getTitle() {
		return title;
	}

	public InventoryHolder getHolder() {
		return holder;
	}

	public ItemStack getItem(int index) {
		return items[index];
	}

	public void setItem(int index, ItemStack item) {
		items[index] = item;
	}

	/**
	 * Fills stacks of the same item up to their size, then empty slots. What does not fit is returned by its
	 * index in the arguments.
	 */
	public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
		HashMap<Integer, ItemStack> leftover = new HashMap<>();
		for (int i = 0; i < stacks.length; i++) {
			// A null argument throws NullPointerException here, whereas Bukkit's check throws
			// IllegalArgumentException.
			ItemStack stack = stacks[i].clone();
			for (int slot = 0; slot < items.length && stack.getAmount() > 0; slot++) {
				if (stack.isSimilar(items[slot])) {
					int moved = Math.min(stack.getAmount(), stack.getMaxStackSize() - items[slot].getAmount());
					items[slot].setAmount(items[slot].getAmount() + Math.max(moved, 0));
					stack.setAmount(stack.getAmount() - Math.max(moved, 0));
				}
			}
			for (int slot = 0; slot < items.length && stack.getAmount() > 0; slot++) {
				if (items[slot] == null) {
					items[slot] = stack.clone();
					items[slot].setAmount(Math.min(stack.getAmount(), stack.getMaxStackSize()));
					stack.setAmount(stack.getAmount() - items[slot].getAmount());
				}
			}
			if (stack.getAmount() > 0) {
				leftover.put(i, stack);
			}
		}
		return leftover;
	}

	public ItemStack[] getStorageContents() {
		return items.clone();
	}

	public ItemStack getItemInHand() {
		return items[heldSlot];
	}

	public void setItemInHand(ItemStack stack) {
		items[heldSlot] = stack;
	}
}
