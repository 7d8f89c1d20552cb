/*
 * Gives each test a fresh server folder and empty tables, starts the plugin and records its
 * events. Tests act only through run, config, sql and the player and id helpers. restart keeps the
 * folder and database, so state can be checked across a stop and start.
 */
package net.evdavex.auctionhouse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Runs the plugin, built in target/classes, in the stand-in server against an empty MariaDB
 * database, and drives it with console lines as the start command does.
 */
public abstract class PluginTest {
	private static final String DATABASE = "auctionhouse_test";
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/** The plugin's own events, by name, with the end type of AuctionEndEvent. */
	protected final List<String> events = new CopyOnWriteArrayList<>();
	protected CraftServer server;
	private File folder;

	@BeforeEach
	void start() throws Exception {
		folder = Files.createTempDirectory("server").toFile();
		// Tables left from an earlier test would carry over its rows, so they are dropped before
		// the plugin starts and generates them again.
		sql("DROP TABLE IF EXISTS listings, expired, sell_log");
		Path config = new File(folder, "plugins/AuctionHouse/config.yml").toPath();
		Files.createDirectories(config.getParent());
		// Only the database name is swapped, pointing the plugin at the same test database that
		// sql uses.
		Files.writeString(config, Files.readString(Path.of("target/classes/config.yml"))
				.replace("name: auctionhouse", "name: " + DATABASE));
		restart();
	}

	@AfterEach
	void stop() {
		server.stop();
	}

	/** Stops the server, if one runs, and starts a new one on the same folder and database. */
	protected void restart() throws Exception {
		if (server != null) {
			server.stop();
		}
		server = new CraftServer(folder, new PrintStream(out, true, StandardCharsets.UTF_8));
		server.load(new File("target/classes"));
		// The event classes come from the plugin's loader, so the recorder matches them by name
		// and calls getEndType by reflection.
		server.registerEvents(new Listener() {
			@EventHandler
			public void record(Event event) throws Exception {
				String name = event.getEventName();
				if (name.equals("AuctionStartEvent")) {
					events.add(name);
				} else if (name.equals("AuctionEndEvent")) {
					events.add(name + " " + event.getClass().getMethod("getEndType").invoke(event));
				}
			}
		}, null);
	}

	/** Runs the console lines and returns what they printed. */
	protected String run(String... lines) throws Exception {
		// Resetting first makes the result only what these lines printed.
		out.reset();
		for (String line : lines) {
			server.command(line);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	/** Replaces text in the plugin's config.yml, then reloads it from the console. */
	protected void config(String text, String replacement) throws Exception {
		Path config = new File(folder, "plugins/AuctionHouse/config.yml").toPath();
		Files.writeString(config, Files.readString(config).replace(text, replacement));
		run("/ah reload");
	}

	protected static UUID id(String name) {
		// The name-based UUID of OfflinePlayer: followed by the name, the same form Bukkit uses
		// for offline-mode players.
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	protected Player player(String name) {
		return server.getPlayer(id(name));
	}

	/** Runs the statement in the test database, and returns the first column of the rows it returns. */
	protected static List<String> sql(String statement) throws Exception {
		try (Connection connection = DriverManager.getConnection(
				"jdbc:mysql://127.0.0.1:3306/" + DATABASE + "?createDatabaseIfNotExist=true", "root", "")) {
			Statement sql = connection.createStatement();
			List<String> column = new ArrayList<>();
			// execute returns false for statements such as DROP or UPDATE, which then yield an
			// empty list.
			if (sql.execute(statement)) {
				for (ResultSet rows = sql.getResultSet(); rows.next();) {
					column.add(rows.getString(1));
				}
			}
			return column;
		}
	}
}
