// Stand-in for the Bukkit API 1.12.2 (org.bukkit.inventory.PlayerInventory): 36 storage slots and the held one.
package org.bukkit.inventory;

public interface PlayerInventory extends Inventory {
	ItemStack getItemInHand();

	void setItemInHand(ItemStack stack);
}
