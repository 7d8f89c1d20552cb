// Stand-in for a connected player (CraftBukkit 1.12.2): a UUID made from the name, as on an offline-mode server,
// a 36-slot inventory, permissions, op, game mode and the menu open. What the player sees or hears is printed.
package org.bukkit.craftbukkit.v1_12_R1.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftInventory;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class CraftPlayer implements Player {
	private final CraftServer server;
	private final String name;
	private final UUID id;
	private final CraftInventory inventory;
	private final Set<String> permissions = new HashSet<>();
	private boolean op;
	private GameMode gameMode = GameMode.SURVIVAL;
	private Inventory openMenu;

	public CraftPlayer(CraftServer server, String name) {
		this.server = server;
		this.name = name;
		this.id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		this.inventory = new CraftInventory(null, 36, name);
	}

	public String getName() {
		return name;
	}

	public UUID getUniqueId() {
		return id;
	}

	public boolean isOnline() {
		return server.getPlayer(id) == this;
	}

	public void sendMessage(String message) {
		server.print(name, ChatColor.stripColor(message));
	}

	public boolean hasPermission(String permission) {
		// Ops pass every check and others only listed permissions; on a server a permission whose
		// default is true passes for everyone.
		return op || permissions.contains(permission);
	}

	public void addPermission(String permission) {
		permissions.add(permission);
	}

	public boolean isOp() {
		return op;
	}

	public void setOp(boolean value) {
		this.op = value;
	}

	public GameMode getGameMode() {
		return gameMode;
	}

	public void setGameMode(GameMode mode) {
		this.gameMode = mode;
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public ItemStack getItemInHand() {
		return inventory.getItemInHand();
	}

	public void setItemInHand(ItemStack item) {
		inventory.setItemInHand(item);
	}

	/** Prints the menu's title and each filled slot. */
	public InventoryView openInventory(Inventory menu) {
		// Fires no InventoryOpenEvent, which the server calls and a listener can cancel.
		openMenu = menu;
		server.print(name, "menu \"" + ChatColor.stripColor(menu.getTitle()) + "\" (" + menu.getSize() + " slots)");
		for (int slot = 0; slot < menu.getSize(); slot++) {
			if (menu.getItem(slot) != null) {
				server.print(name, "  slot " + slot + ": " + CraftServer.describe(menu.getItem(slot)));
			}
		}
		return getOpenInventory();
	}

	/** The open menu, or the player's own inventory when none is open. */
	public InventoryView getOpenInventory() {
		// With no menu open the server's view has the crafting grid on top, not the player's
		// inventory.
		Inventory top = openMenu == null ? inventory : openMenu;
		return new InventoryView() {
			public Inventory getTopInventory() {
				return top;
			}
		};
	}

	public Location getLocation() {
		return new Location();
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		server.print(name, "sound " + sound);
	}
}
