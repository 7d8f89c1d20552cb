// Stand-in for the Bukkit API 1.12.2 (org.bukkit.command.Command): a command's name, aliases and usage text.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public abstract class Command {
	private final String name;
	private List<String> aliases = new ArrayList<>();
	/**
	 * Empty here; Bukkit's Command(name) starts the usage as a slash and the name.
	 */
	private String usageMessage = "";

	protected Command(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<String> getAliases() {
		return aliases;
	}

	public Command setAliases(List<String> aliases) {
		this.aliases = aliases;
		return this;
	}

	public String getUsage() {
		return usageMessage;
	}

	public Command setUsage(String usage) {
		this.usageMessage = usage;
		return this;
	}
}
