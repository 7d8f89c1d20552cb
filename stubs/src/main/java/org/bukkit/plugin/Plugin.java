// Stand-in for the Bukkit API 1.12.2 (org.bukkit.plugin.Plugin).
package org.bukkit.plugin;

import org.bukkit.configuration.file.FileConfiguration;

public interface Plugin {
	FileConfiguration getConfig();

	void reloadConfig();
}
