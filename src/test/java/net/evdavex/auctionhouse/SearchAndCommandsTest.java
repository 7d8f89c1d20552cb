/*
 * Checks keyword search, and that each /ah word and alias reaches its response, including the
 * permission checks.
 */
package net.evdavex.auctionhouse;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SearchAndCommandsTest extends PluginTest {

	@Test
	void searchFindsListingsWithEveryWord() throws Exception {
		run("join alice", "join bob", "alice money 100", "bob money 100", "alice hand diamond_sword 1",
				"alice /ah sell 5", "bob hand iron_sword 1", "bob /ah sell 6", "bob hand diamond 1", "bob /ah sell 7");
		String swords = run("bob /ah search sword");
		assertTrue(swords.contains("DIAMOND_SWORD") && swords.contains("IRON_SWORD") && !swords.contains("DIAMOND x1"));
		// Both words must match, so the seller's name counts among the keywords and only that
		// seller's sword qualifies.
		String alices = run("bob /ah search alice sword");
		assertTrue(alices.contains("slot 0: DIAMOND_SWORD") && !alices.contains("slot 1:"));
		String none = run("bob /ah search emerald");
		// With no matches the menu still opens, empty, alongside the message.
		assertTrue(none.contains("[bob] menu") && none.contains("[bob] No listings matched your search."));
		assertFalse(none.contains("slot 0:"));
	}

	@Test
	void commandWordsReachTheirHandlers() throws Exception {
		run("join alice", "alice money 100", "alice hand stone 1");
		// /auc, list, listed, ex and commands are checked as other words for the menu, sell,
		// selling, expired and help actions.
		assertTrue(run("alice /auc").contains("[alice] menu \"Auction House\""));
		assertTrue(run("alice /ah list 5").contains("[alice] Your item is on the auction house."));
		assertTrue(run("alice /ah listed").contains("[alice] menu \"Your Listings\""));
		assertTrue(run("alice /ah ex").contains("[alice] menu \"Expired Items\""));
		assertTrue(run("alice /ah commands").contains("[alice] -- Auction Help --"));
		assertTrue(run("alice /ah search").contains("[alice] Missing words."));
		assertTrue(run("alice /ah reload").contains("[alice] You do not have permission."));
		String unknown = run("alice /ah bogus");
		assertTrue(unknown.contains("[alice] Unknown command. Type /ah help for help.") && unknown.contains("[alice] /ah help"));
		// The auction.noah permission changes nothing until useAuctionNoAHPermission is turned on,
		// after which /ah is refused.
		run("alice perm auction.noah");
		assertTrue(run("alice /ah").contains("[alice] menu"));
		config("useAuctionNoAHPermission: false", "useAuctionNoAHPermission: true");
		assertTrue(run("alice /ah").contains("[alice] You do not have permission."));
	}
}
