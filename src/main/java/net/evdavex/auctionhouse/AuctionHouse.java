/*
 * Runs as the Bukkit plugin entry point. On enable it stores itself in static fields, looks up a
 * Vault economy provider, sets up config, listeners and the ah command, then loads the blacklist,
 * opens the database, loads listings, runs the expiry passes and loads keywords, in that order. On
 * disable it waits for its own async tasks to finish before it closes the database. Other classes
 * reach the running instance through the static getPlugin.
 */
package net.evdavex.auctionhouse;

import java.util.List;

import net.evdavex.auctionhouse.commands.CommandHandler;
import net.evdavex.auctionhouse.controller.Controller;
import net.evdavex.auctionhouse.controller.Events;
import net.evdavex.auctionhouse.data.DataHandler;
import net.evdavex.auctionhouse.data.DataHolder;
import net.evdavex.auctionhouse.data.Database;
import net.evdavex.auctionhouse.menu.MenuController;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class AuctionHouse extends JavaPlugin {
	/**
	 * Both plugin and ah point at the running instance; plugin is cleared on disable, and
	 * getPlugin then falls back to ah.
	 */
	public static Plugin plugin;
	public static Economy economy = null;
	public static AuctionHouse ah;

	public void onEnable() {
		ah = this;
		plugin = this;
		// The boolean result is ignored, so economy stays null when no Vault provider is
		// registered.
		setupEconomy();
		registration();
		DataHandler.loadBlacklist();
		Database.openDatabaseConnection();
		DataHandler.loadListings();
		Controller.expireListings();
		Controller.expireOfflineUnclaimedListings();
		Controller.checkForExpired();
		DataHolder.loadKeywords();
	}

	public static Plugin getPlugin() {
		if(plugin == null) {
			plugin = ah;
		}
		return plugin;

	}

	public void onDisable() {
		
		// Polls every 500 ms until none of this plugin's async tasks remain, so the database is
		// not closed under them; an interrupt is only printed and the loop keeps waiting.
		while (this.getPendingAsyncTasks() > 0) {
			Bukkit.getLogger().info("(Auction) There are still " + this.getPendingAsyncTasks() + " pending ASYNC tasks, sleeping 500ms...");
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		plugin = null;
		Database.closeConnection();
	}

	private int getPendingAsyncTasks() {
        List<BukkitTask> allTasks = Bukkit.getScheduler().getPendingTasks();
        int pendingAsyncTasks = 0;

        for (BukkitTask task : allTasks) {
            if (!task.isSync()) {
                // This counts only tasks owned by this plugin, which works because plugin is still
                // set while onDisable loops.
                if (task.getOwner().equals(plugin)){
                    pendingAsyncTasks++;
                }
            }
        }
        return pendingAsyncTasks;
    }

	public void registration() {
		this.saveDefaultConfig();
		updateConfig();
		this.getServer().getPluginManager().registerEvents(new MenuController(), this);
		this.getServer().getPluginManager().registerEvents(new Events(), this);
		getCommand("ah").setExecutor(new CommandHandler());
	}

	private void updateConfig() {
		// Adds the key with a false default when it is missing and saves, so an existing config
		// file gains the option.
		if (!this.getConfig().contains("auction.preventCreativeSale")) {
			this.getConfig().set("auction.preventCreativeSale", false);
		}
		this.saveConfig();
	}

	private boolean setupEconomy() {
		RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
		if (rsp != null) {
			economy = rsp.getProvider();
		}
		return !(economy == null);
	}
}
