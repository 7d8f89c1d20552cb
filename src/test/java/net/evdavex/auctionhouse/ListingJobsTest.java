/*
 * Checks selling, buying, expiry and quitting end to end, through console lines, player balances,
 * menu output, database rows and recorded events. Each test starts from empty tables, and several
 * wait briefly before reading the database.
 */
package net.evdavex.auctionhouse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class ListingJobsTest extends PluginTest {

	@Test
	void sellTakesTheFeeEmptiesTheHandAndSavesTheListing() throws Exception {
		run("join alice", "alice money 100", "alice hand diamond 3");
		assertTrue(run("alice /ah sell 500").contains("[alice] Your item is on the auction house."));
		String shown = run("wait 0.5", "alice show");
		assertFalse(shown.contains("inventory"));
		// The balance falling from 100 to 90 shows that a fee of 10 was taken for the 500 listing.
		assertTrue(shown.contains("[alice] balance 90.0"));
		assertEquals(List.of(id("alice") + " 500"), sql("SELECT CONCAT(listed_by, ' ', price) FROM listings"));
		assertEquals(List.of("AuctionStartEvent"), events);

		// With the table gone, the next sale's save fails. stderr is captured so the MySQL error
		// text can be checked, then restored in finally so later output still appears.
		sql("DROP TABLE listings");
		PrintStream err = System.err;
		ByteArrayOutputStream errors = new ByteArrayOutputStream();
		System.setErr(new PrintStream(errors, true));
		try {
			run("alice hand stone 1", "alice /ah sell 5", "wait 0.5");
		} finally {
			System.setErr(err);
		}
		assertTrue(errors.toString().contains("listings' doesn't exist"), errors.toString());
	}

	@Test
	void sellRefusalsSendTheirMessages() throws Exception {
		run("join alice", "join bob", "alice money 1000", "bob money 5");
		assertTrue(run("alice /ah sell 5").contains("Hold the item you want to sell."));
		run("alice hand stone 1");
		// 5x and -5 fail the digit pattern and the 20-digit value overflows a long, while the next
		// two parse but exceed the price limits.
		assertTrue(run("alice /ah sell 5x").contains("The price must be a whole number."));
		assertTrue(run("alice /ah sell -5").contains("The price must be a whole number."));
		assertTrue(run("alice /ah sell 99999999999999999999").contains("The price must be a whole number."));
		assertTrue(run("alice /ah sell 1000000000000001").contains("That price is too high."));
		assertTrue(run("alice /ah sell 1000000000").contains("over the highest price allowed"));
		// Each case, set apart by its type, data value or lore line, must be refused with the same
		// message.
		for (String[] item : new String[][] { { "alice hand bedrock 1" }, { "alice hand wool 1 14" },
				{ "alice hand iron_sword 1 5" }, { "alice hand stone 1", "alice lore &cSoulbound" } }) {
			run(item);
			assertTrue(run("alice /ah sell 5").contains("That item can't be sold here."), item[0]);
		}
		run("bob hand stone 1");
		assertTrue(run("bob /ah sell 5").contains("You can't pay the listing fee."));
		// This successful sale makes the single listing that auction.limit.1 counts against, and
		// it is the only start event expected at the end.
		run("alice hand wool 1 13", "alice /ah sell 5", "alice perm auction.limit.1", "alice hand stone 1");
		assertTrue(run("alice /ah sell 5").contains("You can't list any more items."));
		config("preventCreativeSale: false", "preventCreativeSale: true");
		run("bob mode creative");
		assertTrue(run("bob /ah sell 5").contains("You can't sell items in creative mode."));
		assertEquals(List.of("AuctionStartEvent"), events);
	}

	@Test
	void purchasePaysTheSellerLessTaxAndLogsTheSale() throws Exception {
		run("join alice", "join bob", "join carol", "bob money 1000", "alice money 10", "alice hand diamond 3",
				"alice /ah sell 1000");
		// The third player has no money, so the click must not buy.
		assertFalse(run("carol /ah", "carol click 0").contains("bought"));
		String bought = run("bob /ah", "bob click 0", "wait 0.5");
		assertTrue(bought.contains("[bob] You bought the item."));
		// 1000 minus 950 leaves 50 kept as tax. The seller's starting 10 went to the fee, so the
		// final balance is 950.
		assertTrue(bought.contains("[alice] bob bought your item for $1,000; you got $950.0."));
		assertTrue(bought.contains("[alice] sound LEVEL_UP"));
		assertFalse(bought.contains("took the item"));
		String shown = run("bob show", "alice show");
		assertTrue(shown.contains("[bob]   inventory 0: DIAMOND x3"));
		assertTrue(shown.contains("[bob] balance 0.0"));
		assertTrue(shown.contains("[alice] balance 950.0"));
		assertEquals(List.of(), sql("SELECT id FROM listings"));
		assertEquals(List.of("AuctionStartEvent", "AuctionEndEvent PURCHASE"), events);

		// DataHandler is reached by reflection through the plugin's class loader, the loader that
		// holds the plugin's classes.
		Class<?> dataHandler = server.getPluginCommand("ah").getPlugin().getClass().getClassLoader()
				.loadClass("net.evdavex.auctionhouse.data.DataHandler");
		Object sale = ((List<?>) dataHandler.getMethod("getRecent10Sold", UUID.class).invoke(null, id("alice"))).get(0);
		assertEquals(1000L, sale.getClass().getMethod("getPrice").invoke(sale));
		assertEquals(new ItemStack(Material.DIAMOND, 3), sale.getClass().getMethod("getItem").invoke(sale));

		run("alice hand stone 1", "alice /ah sell 20000001", "bob money 20000001");
		// 20,000,001 times 0.95 is 19,000,000.95, which a Java double prints as 1.900000095E7.
		assertTrue(run("bob /ah", "bob click 0").contains("you got $1.900000095E7."));
		run("alice money 300", "bob money 30");
		// Thirty quick rounds of selling and buying, then a single wait, check that every purchase
		// removed its row.
		for (int i = 0; i < 30; i++) {
			run("alice hand stone 1", "alice /ah sell 1", "bob /ah", "bob click 0");
		}
		run("wait 1");
		assertEquals(List.of(), sql("SELECT id FROM listings"));
	}

	@Test
	void restartLoadsListingsSoonestLastExpiresEndedOnesAndLoadsUnclaimedOnJoin() throws Exception {
		run("join alice", "alice money 100", "alice hand diamond 1", "alice /ah sell 5", "alice hand dirt 1",
				"alice /ah sell 6", "alice hand stone 1", "alice /ah sell 7", "quit alice");
		server.stop();
		assertEquals(List.of("5", "6", "7"), sql("SELECT price FROM listings ORDER BY price"));
		// The price 5 listing now ends an hour after the others and the price 7 one has already
		// ended. The restart should expire the 7 and order the rest with 5 ahead of 6.
		sql("UPDATE listings SET end_time = end_time + 3600000 WHERE price = 5");
		sql("UPDATE listings SET end_time = 0 WHERE price = 7");
		// A row already past its time, for a player who never joins; after the restart only the
		// seller's expired row is left.
		sql("INSERT INTO expired VALUES ('past', 'nobody', 'null', 0)");
		// Cleared so that only events from the restart are compared.
		events.clear();
		restart();
		run("wait 0.5");
		assertEquals(List.of("5", "6"), sql("SELECT price FROM listings ORDER BY price"));
		assertEquals(List.of(id("alice").toString()), sql("SELECT player FROM expired"));
		assertEquals(List.of("AuctionEndEvent EXPIRED"), events);
		String menu = run("join alice", "alice /ah");
		assertTrue(menu.contains("slot 0: DIAMOND") && menu.contains("slot 1: DIRT"), menu);
		assertTrue(run("alice /ah expired").contains("slot 0: STONE"));
	}

	@Test
	void quitDropsTheUnclaimedItemsFromMemory() throws Exception {
		run("join alice", "alice money 100", "alice hand diamond 1", "alice /ah sell 5", "alice /ah selling",
				"alice click 0", "wait 0.5", "quit alice");
		sql("DELETE FROM expired");
		assertFalse(run("join alice", "alice /ah expired").contains("DIAMOND"));
	}
}
