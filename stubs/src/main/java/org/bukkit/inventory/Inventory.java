// Stand-in for the Bukkit API 1.12.2 (org.bukkit.inventory.Inventory).
package org.bukkit.inventory;

import java.util.HashMap;

public interface Inventory {
	int getSize();

	String getTitle();

	InventoryHolder getHolder();

	ItemStack getItem(int index);

	void setItem(int index, ItemStack item);

	HashMap<Integer, ItemStack> addItem(ItemStack... items);

	ItemStack[] getStorageContents();
}
