// Stand-in for the Bukkit API 1.12.2 (org.bukkit.inventory.InventoryHolder).
package org.bukkit.inventory;

public interface InventoryHolder {
	Inventory getInventory();
}
