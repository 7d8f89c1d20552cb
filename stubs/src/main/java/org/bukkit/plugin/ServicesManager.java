// Stand-in for the Bukkit API 1.12.2 (org.bukkit.plugin.ServicesManager).
package org.bukkit.plugin;

public interface ServicesManager {
	<T> RegisteredServiceProvider<T> getRegistration(Class<T> service);
}
