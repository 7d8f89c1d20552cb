// Stand-in for the Bukkit API 1.12.2 (org.bukkit.command.CommandSender), with Permissible and ServerOperator folded in.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);

	String getName();

	boolean hasPermission(String name);

	boolean isOp();
}
