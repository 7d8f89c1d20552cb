// Stand-in for the Bukkit API 1.12.2 (org.bukkit.inventory.InventoryView): what a player has open.
package org.bukkit.inventory;

public abstract class InventoryView {
	public abstract Inventory getTopInventory();
}
