// Stand-in for the Bukkit API 1.12.2 (org.bukkit.command.PluginCommand): a plugin.yml command and its executor.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

public final class PluginCommand extends Command {
	private final Plugin owningPlugin;
	/**
	 * Null until set; in Bukkit it starts as the owning plugin and falls back to it when given
	 * null.
	 */
	private CommandExecutor executor;

	public PluginCommand(String name, Plugin owner) {
		super(name);
		this.owningPlugin = owner;
	}

	public Plugin getPlugin() {
		return owningPlugin;
	}

	public CommandExecutor getExecutor() {
		return executor;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}
}
