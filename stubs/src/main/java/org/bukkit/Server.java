// Stand-in for the Bukkit API 1.12.2 (org.bukkit.Server): the members that the plugin and the stand-in call.
package org.bukkit;

import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
	Logger getLogger();

	BukkitScheduler getScheduler();

	PluginManager getPluginManager();

	ServicesManager getServicesManager();

	PluginCommand getPluginCommand(String name);

	OfflinePlayer getOfflinePlayer(UUID id);

	Player getPlayer(UUID id);

	Inventory createInventory(InventoryHolder owner, int size, String title);
}
