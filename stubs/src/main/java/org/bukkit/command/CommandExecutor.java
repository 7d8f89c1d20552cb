// Stand-in for the Bukkit API 1.12.2 (org.bukkit.command.CommandExecutor).
package org.bukkit.command;

public interface CommandExecutor {
	boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
