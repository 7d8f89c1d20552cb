/*
 * Drives the menus by clicking slots and reading the rendered inventories back as text. Covers
 * paging, removal by an admin, cancelling from the selling menu and claiming into a full
 * inventory.
 */
package net.evdavex.auctionhouse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class MenuJobsTest extends PluginTest {

	@Test
	void auctionMenuShowsFortyFiveListingsAPageNewestFirst() throws Exception {
		run("join alice", "join bob", "alice money 1000");
		for (int price = 1; price <= 46; price++) {
			run("alice hand stone 1", "alice /ah sell " + price);
		}
		String first = run("bob /auction");
		// The listing priced 46 was added last and new listings go first, so it shows in slot 0.
		assertTrue(first.contains("slot 0: STONE x1 | Seller: alice | Price: $46 | Ends in: 23h 59m"), first);
		assertTrue(first.contains("slot 44: STONE") && first.contains("slot 53: ARROW x1 \"Next Page\""));
		assertFalse(first.contains("slot 45:"));
		// The 46th listing, priced 1, sits alone on page 2, with only a previous button.
		String second = run("bob click 53");
		assertTrue(second.contains("slot 0: STONE x1 | Seller: alice | Price: $1 |"), second);
		assertTrue(second.contains("slot 45: ARROW x1 \"Previous Page\""));
		assertFalse(second.contains("slot 1:") || second.contains("slot 53:") || second.contains("took the item"));
	}

	@Test
	void shiftClickByAnAdminRemovesTheListing() throws Exception {
		run("join alice", "join bob", "alice money 100", "bob money 100", "alice hand diamond 1", "alice /ah sell 5",
				"bob perm auction.admin");
		String removed = run("bob /ah", "bob click 0 shift", "wait 0.5");
		assertTrue(removed.contains("[bob] The listing was removed."));
		// The admin's balance is still 100, so the removal charged nothing, and the item goes to
		// the seller's expired store.
		assertTrue(run("bob show").contains("[bob] balance 100.0"));
		assertEquals(List.of(), sql("SELECT id FROM listings"));
		assertEquals(List.of(id("alice").toString()), sql("SELECT player FROM expired"));
		assertTrue(run("alice /ah expired").contains("slot 0: DIAMOND"));
		assertEquals(List.of("AuctionStartEvent", "AuctionEndEvent CANCELED"), events);
	}

	@Test
	void clickInTheSellingMenuCancelsTheListing() throws Exception {
		run("join alice", "alice money 100", "alice hand diamond 1", "alice /ah sell 5");
		String cancelled = run("alice /ah selling", "alice click 0", "wait 0.5");
		assertTrue(cancelled.contains("[alice] Your listing was cancelled"));
		// Counting occurrences checks that the diamond appears only in the first menu, not in the
		// one reopened after the cancel.
		assertEquals(1, cancelled.split("slot 0: DIAMOND").length - 1);
		assertFalse(cancelled.contains("took the item"));
		assertEquals(List.of(), sql("SELECT id FROM listings"));
		assertEquals(List.of(id("alice").toString()), sql("SELECT player FROM expired"));
	}

	@Test
	void claimThenClaimAllIntoAFullInventory() throws Exception {
		run("join alice", "alice money 100");
		for (int i = 0; i < 3; i++) {
			run("alice hand diamond_sword 1", "alice /ah sell 5", "alice /ah selling", "alice click 0");
		}
		String claimed = run("alice /ah ex", "alice click 0", "wait 0.5", "alice show");
		assertTrue(claimed.contains("[alice] The item is back in your inventory."));
		assertTrue(claimed.contains("inventory 0: DIAMOND_SWORD"));
		assertEquals(2, sql("SELECT id FROM expired").size());
		// Slot 0 holds the claimed sword and 34 more swords fill slots 1 to 34 of the 36, leaving
		// one free. Claim all can return only one item, so one row stays.
		for (int i = 0; i < 34; i++) {
			player("alice").getInventory().addItem(new ItemStack(Material.IRON_SWORD));
		}
		String all = run("alice click 49", "wait 0.5");
		assertTrue(all.contains("[alice] Your inventory is full.") && all.contains("[alice] Your items were returned."));
		assertTrue(run("alice show").contains("inventory 35: DIAMOND_SWORD"));
		assertEquals(1, sql("SELECT id FROM expired").size());
	}

	@Test
	void emptyExpiredMenuTakesClicks() throws Exception {
		// The empty expired menu ignores claim all because it has no entries, and slot 0 has
		// nothing to index.
		String clicked = run("join carol", "carol /ah expired", "carol click 49", "carol click 0");
		assertFalse(clicked.contains("slot 0:") || clicked.contains("error") || clicked.contains("took the item"));
	}
}
