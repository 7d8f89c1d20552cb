// Stand-in for the Bukkit API 1.12.2 (org.bukkit.plugin.RegisteredServiceProvider).
package org.bukkit.plugin;

public class RegisteredServiceProvider<T> {
	private final T provider;

	/**
	 * Drops the service class, which Bukkit keeps.
	 */
	public RegisteredServiceProvider(Class<T> service, T provider) {
		this.provider = provider;
	}

	public T getProvider() {
		return provider;
	}
}
