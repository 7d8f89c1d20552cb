// Stand-in for the Bukkit API 1.12.2 (org.bukkit.entity.HumanEntity): hand, inventory, game mode and open menu.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public interface HumanEntity {
	PlayerInventory getInventory();

	ItemStack getItemInHand();

	void setItemInHand(ItemStack item);

	GameMode getGameMode();

	InventoryView openInventory(Inventory inventory);

	InventoryView getOpenInventory();
}
