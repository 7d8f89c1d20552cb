// Stand-in for the Bukkit API 1.12.2 (org.bukkit.plugin.java.JavaPlugin): a plugin's server, data folder,
// commands and config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
	private Server server;
	private File dataFolder;
	private String name;
	private FileConfiguration config;

	/** Called by the stand-in server once, before onEnable. */
	public final void init(Server server, File dataFolder, String name) {
		this.server = server;
		this.dataFolder = dataFolder;
		this.name = name;
	}

	public final Server getServer() {
		return server;
	}

	public final File getDataFolder() {
		return dataFolder;
	}

	public final String getName() {
		return name;
	}

	public PluginCommand getCommand(String name) {
		return server.getPluginCommand(name);
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	public void reloadConfig() {
		// Sets no defaults from the packaged config.yml, unlike Bukkit's reloadConfig.
		config = new FileConfiguration();
		try {
			if (configFile().exists()) {
				config.load(configFile());
			}
		} catch (IOException e) {
			// Bukkit logs a failed load instead of throwing.
			throw new UncheckedIOException(e);
		}
	}

	public void saveConfig() {
		try {
			// A failed save throws here, whereas Bukkit logs it.
			getConfig().save(configFile());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Copies config.yml out of the plugin when the data folder has none yet. */
	public void saveDefaultConfig() {
		if (configFile().exists()) {
			return;
		}
		dataFolder.mkdirs();
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
			Files.copy(in, configFile().toPath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private File configFile() {
		return new File(dataFolder, "config.yml");
	}

	public void onEnable() {
	}

	public void onDisable() {
	}
}
