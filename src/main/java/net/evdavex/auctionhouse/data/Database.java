/*
 * Holds one static JDBC connection for the plugin: getConnection returns null until
 * openDatabaseConnection succeeds, and closeConnection ends it. The config reference is taken
 * once, when the class is first used.
 */
package net.evdavex.auctionhouse.data;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import net.evdavex.auctionhouse.AuctionHouse;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * The one MySQL connection that DataHandler uses, opened from the database keys of the config.
 */
public class Database {

	public static FileConfiguration config = AuctionHouse.getPlugin().getConfig();
	private static Connection connection;

	/**
	 * Opens the connection and creates the tables that are missing. A failure is printed, and the
	 * connection stays null.
	 */
	public static void openDatabaseConnection() {
		String url = "jdbc:mysql://" + config.getString("database.host") + ":" + config.getInt("database.port") + "/"
				+ config.getString("database.name");
		try {
			connection = DriverManager.getConnection(url, config.getString("database.user"),
					config.getString("database.password"));
			// Runs only after the connection opened, since a failed connect jumps straight to the
			// catch.
			DataHandler.generateTables();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static Connection getConnection() {
		return connection;
	}

	public static void closeConnection() {
		try {
			if (connection != null) {
				connection.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
