// Stand-in for a Minecraft 1.12.2 server (CraftBukkit): loads one plugin from its plugin.yml, hands it commands,
// events, a scheduler, players and an in-memory economy behind Vault, and reads what players and the operator do
// from a console, one line at a time, between ticks. See the README for the console's lines.
package org.bukkit.craftbukkit.v1_12_R1;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftInventory;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class CraftServer implements Server, PluginManager, ServicesManager {
	private final File folder;
	private final PrintStream out;
	private final Logger logger = Logger.getLogger("Minecraft");
	private final CraftScheduler scheduler = new CraftScheduler(this);
	private final MemoryEconomy economy = new MemoryEconomy();
	private final Map<String, CraftPlayer> players = new ConcurrentHashMap<>();
	private final Map<String, PluginCommand> commands = new ConcurrentHashMap<>();
	private final List<Listener> listeners = new ArrayList<>();
	private final Properties userCache = new Properties();
	private JavaPlugin plugin;
	private boolean running = true;

	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			print("console", message);
		}

		public String getName() {
			return "CONSOLE";
		}

		public boolean hasPermission(String name) {
			return true;
		}

		public boolean isOp() {
			return true;
		}
	};

	/** The server keeps its plugins and user cache in folder, and prints what players see to out. */
	public CraftServer(File folder, PrintStream out) throws IOException {
		this.folder = folder;
		this.out = out;
		folder.mkdirs();
		if (userCacheFile().exists()) {
			try (FileReader reader = new FileReader(userCacheFile())) {
				userCache.load(reader);
			}
		}
		Bukkit.setServer(this);
	}

	/**
	 * Loads and enables the plugin in a jar or class folder. Its own classes are read from there first, so
	 * each load starts with fresh static state, as a server start does.
	 */
	@SuppressWarnings("unchecked")
	public void load(File pluginFile) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { pluginFile.toURI().toURL() }, getClass().getClassLoader()) {
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				synchronized (getClassLoadingLock(name)) {
					Class<?> loaded = findLoadedClass(name);
					try {
						return loaded != null ? loaded : findClass(name);
					} catch (ClassNotFoundException e) {
						return super.loadClass(name, resolve);
					}
				}
			}
		};
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		String name = (String) description.get("name");
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(folder, "plugins/" + name), name);
		Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
		for (Map.Entry<String, Map<String, Object>> entry : declared.entrySet()) {
			PluginCommand command = new PluginCommand(entry.getKey(), plugin);
			command.setAliases((List<String>) entry.getValue().getOrDefault("aliases", new ArrayList<>()));
			command.setUsage((String) entry.getValue().getOrDefault("usage", ""));
			// Names go in as written and a later name or alias overwrites an earlier one; Bukkit
			// lowercases labels, lets an alias take only a free label and also registers each
			// command as plugin:name.
			commands.put(entry.getKey(), command);
			command.getAliases().forEach(alias -> commands.put(alias, command));
		}
		out.println("Enabling " + name);
		plugin.onEnable();
	}

	public Logger getLogger() {
		return logger;
	}

	public CraftScheduler getScheduler() {
		return scheduler;
	}

	public PluginManager getPluginManager() {
		return this;
	}

	public ServicesManager getServicesManager() {
		return this;
	}

	@SuppressWarnings("unchecked")
	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		// Only Economy gets a provider, always this MemoryEconomy; every other service gives null.
		return service == Economy.class ? new RegisteredServiceProvider<>(service, (T) economy) : null;
	}

	public PluginCommand getPluginCommand(String name) {
		return commands.get(name);
	}

	public Player getPlayer(UUID id) {
		return players.values().stream().filter(player -> player.getUniqueId().equals(id)).findFirst().orElse(null);
	}

	/** The online player, or one known by the user cache, or an unknown one whose name is null. */
	public OfflinePlayer getOfflinePlayer(UUID id) {
		Player online = getPlayer(id);
		return online != null ? online : new OfflinePlayer() {
			public String getName() {
				return userCache.getProperty(id.toString());
			}

			public UUID getUniqueId() {
				return id;
			}

			public boolean isOnline() {
				return false;
			}
		};
	}

	public Inventory createInventory(InventoryHolder owner, int size, String title) {
		// Any size goes through to CraftInventory; the server's createInventory refuses a size
		// that is not a multiple of 9.
		return new CraftInventory(owner, size, title);
	}

	public void registerEvents(Listener listener, Plugin owner) {
		// The owner is ignored; Bukkit refuses listeners from a plugin that is not enabled.
		listeners.add(listener);
	}

	/** Hands the event to each @EventHandler method of a registered listener that takes its type. */
	public void callEvent(Event event) {
		for (Listener listener : new ArrayList<>(listeners)) {
			for (Method method : listener.getClass().getMethods()) {
				// Handlers run in registration order and only public ones are found; Bukkit orders
				// them by priority, skips ignoreCancelled handlers for a cancelled event and also
				// finds private ones.
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
					try {
						method.setAccessible(true);
						method.invoke(listener, event);
					} catch (InvocationTargetException e) {
						error(event.getEventName(), e.getCause());
					} catch (IllegalAccessException e) {
						error(event.getEventName(), e);
					}
				}
			}
		}
	}

	/** Runs a command line, without its slash, as the sender; sends the usage text when it returns false. */
	public void dispatch(CommandSender sender, String line) {
		String[] words = line.trim().split("\\s+");
		PluginCommand command = commands.get(words[0].toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return;
		}
		try {
			if (!command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
				// An empty usage still sends one empty line, since splitting "" gives one empty
				// string; Bukkit sends the usage only when it is not empty.
				for (String usage : command.getUsage().replace("<command>", words[0]).split("\n")) {
					sender.sendMessage(usage);
				}
			}
		} catch (RuntimeException e) {
			// The sender is told nothing; on a server a player gets an internal error message.
			error("/" + line, e);
		}
	}

	/** Runs one console line; the README lists them. */
	public void command(String line) throws IOException, InterruptedException {
		String[] words = line.trim().split("\\s+");
		out.println("> " + line);
		if (words[0].startsWith("/")) {
			dispatch(console, line.trim().substring(1));
			return;
		}
		switch (words[0]) {
		case "":
			return;
		case "join":
			CraftPlayer joined = new CraftPlayer(this, words[1]);
			players.put(words[1], joined);
			userCache.setProperty(joined.getUniqueId().toString(), words[1]);
			try (FileWriter writer = new FileWriter(userCacheFile())) {
				userCache.store(writer, "names of the players who joined");
			}
			callEvent(new PlayerJoinEvent(joined));
			return;
		case "quit":
			callEvent(new PlayerQuitEvent(players.get(words[1])));
			players.remove(words[1]);
			return;
		case "wait":
			for (int i = 0; i < Double.parseDouble(words[1]) * 20; i++) {
				scheduler.tick();
				Thread.sleep(50);
			}
			return;
		case "stop":
			stop();
			return;
		}
		CraftPlayer player = players.get(words[0]);
		if (player == null) {
			out.println("no player " + words[0] + " is online");
		} else if (words[1].startsWith("/")) {
			dispatch(player, line.trim().substring(words[0].length()).trim().substring(1));
		} else {
			playerCommand(player, words);
		}
	}

	private void playerCommand(CraftPlayer player, String[] words) {
		switch (words[1]) {
		case "hand":
			Material type = words[2].matches("\\d+") ? Material.getMaterial(Integer.parseInt(words[2]))
					: Material.getMaterial(words[2].toUpperCase());
			player.setItemInHand(new ItemStack(type, words.length > 3 ? Integer.parseInt(words[3]) : 1,
					words.length > 4 ? Short.parseShort(words[4]) : 0));
			break;
		case "lore":
			ItemMeta meta = player.getItemInHand().getItemMeta();
			List<String> lore = meta.hasLore() ? meta.getLore() : new ArrayList<>();
			lore.add(ChatColor.translateAlternateColorCodes('&', String.join(" ", Arrays.copyOfRange(words, 2, words.length))));
			meta.setLore(lore);
			player.getItemInHand().setItemMeta(meta);
			break;
		case "money":
			economy.depositPlayer(player, Double.parseDouble(words[2]));
			break;
		case "perm":
			player.addPermission(words[2]);
			break;
		case "op":
			player.setOp(true);
			break;
		case "mode":
			player.setGameMode(GameMode.valueOf(words[2].toUpperCase()));
			break;
		case "click":
			click(player, Integer.parseInt(words[2]), words.length > 3 && words[3].equals("shift"));
			break;
		case "show":
			for (int slot = 0; slot < 36; slot++) {
				if (player.getInventory().getItem(slot) != null) {
					print(player.getName(), "  inventory " + slot + ": " + describe(player.getInventory().getItem(slot)));
				}
			}
			print(player.getName(), "balance " + economy.getBalance(player));
			break;
		default:
			out.println("unknown console line");
		}
	}

	/** A click on a slot of the open menu; unless a listener cancels it, it takes the item out. */
	private void click(CraftPlayer player, int slot, boolean shift) {
		InventoryClickEvent event = new InventoryClickEvent(player, slot, shift);
		Inventory menu = event.getInventory();
		callEvent(event);
		// In the game an uncancelled click puts the item on the cursor, or with shift moves it
		// across; here it goes into the player's inventory either way.
		if (!event.isCancelled() && menu != player.getInventory() && menu.getItem(slot) != null) {
			player.getInventory().addItem(menu.getItem(slot));
			menu.setItem(slot, null);
			print(player.getName(), "took the item of slot " + slot);
		}
	}

	/** Disables the plugin, which may wait for its async tasks, and stops the scheduler. */
	public void stop() {
		if (running && plugin != null) {
			out.println("Disabling " + plugin.getName());
			plugin.onDisable();
		}
		running = false;
		scheduler.shutdown();
	}

	public void print(String name, String message) {
		out.println("[" + name + "] " + message);
	}

	public void error(String where, Throwable error) {
		out.println("error in " + where + ": " + error);
		error.printStackTrace();
	}

	public static String describe(ItemStack item) {
		ItemMeta meta = item.getItemMeta();
		return ChatColor.stripColor(item.getType() + (item.getDurability() != 0 ? ":" + item.getDurability() : "") + " x" + item.getAmount()
				+ (meta.hasDisplayName() ? " \"" + meta.getDisplayName() + "\"" : "")
				+ (meta.hasLore() ? " | " + String.join(" | ", meta.getLore()) : ""));
	}

	private File userCacheFile() {
		return new File(folder, "usercache.properties");
	}

	/**
	 * Starts a server in the folder "server" (or the second argument) with the plugin jar of the first, and
	 * runs the lines of standard input between ticks until "stop" or its end.
	 */
	public static void main(String[] args) throws Exception {
		CraftServer server = new CraftServer(new File(args.length > 1 ? args[1] : "server"), System.out);
		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
				for (String line = in.readLine(); line != null; line = in.readLine()) {
					lines.add(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			lines.add("stop");
		});
		reader.setDaemon(true);
		server.load(new File(args[0]));
		reader.start();
		while (server.running) {
			String line = lines.poll();
			if (line == null) {
				server.scheduler.tick();
				Thread.sleep(50);
			} else {
				try {
					server.command(line);
				} catch (RuntimeException e) {
					server.error("console line", e);
				}
			}
		}
		System.exit(0);
	}
}
