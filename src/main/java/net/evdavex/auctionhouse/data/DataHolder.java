/*
 * Keeps all auction state in static collections shared by the whole plugin, with no copying: the
 * getters hand out the live lists and maps, so callers change the stores directly. A listing sits
 * in the global list, in its seller's list and as a key of listingKeywords. Because Listing keeps
 * identity equality, each store finds it only by the same instance, and removing it from one store
 * leaves the others unchanged. Search reads the global list and the keyword map together.
 */
package net.evdavex.auctionhouse.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.evdavex.auctionhouse.auction.Listing;
import net.evdavex.auctionhouse.auction.UnclaimedListing;
import net.evdavex.auctionhouse.util.AuctionUtil;

/**
 * The in-memory stores: the listings on sale, each player's listings, the unclaimed items of each
 * online player, the blacklists and the search keywords of each listing.
 */
public class DataHolder {

	private static List<Listing> listings = new ArrayList<>();
	private static Map<UUID, List<Listing>> playerListings = new HashMap<>();
	private static Map<UUID, List<UnclaimedListing>> unclaimedListings = new HashMap<>();
	/**
	 * Filled through AuctionUtil.addKeywords; a listing with no entry here never turns up in a
	 * search.
	 */
	public static Map<Listing, List<String>> listingKeywords = new HashMap<>();
	public static List<String> blacklistedItems = new ArrayList<>();
	public static List<String> blacklistedLines = new ArrayList<>();

	/**
	 * Ordered with the soonest end last, as Controller.expireListings reads it.
	 */
	public static List<Listing> getListings() {
		return listings;
	}

	/**
	 * A new listing ends last of all, so it goes first.
	 */
	public static void addListing(Listing listing) {
		// Inserting at index 0 shifts every other element, so each add costs time in proportion to
		// the number of listings.
		listings.add(0, listing);
	}

	public static void removeListing(Listing listing) {
		listings.remove(listing);
	}

	public static Map<UUID, List<Listing>> getPlayerListings() {
		return playerListings;
	}

	public static void addPlayerListing(UUID player, Listing listing) {
		playerListings.computeIfAbsent(player, key -> new ArrayList<>()).add(listing);
	}

	public static void removePlayerListing(UUID player, Listing listing) {
		// Does nothing when the player has no list, and a list that becomes empty stays in the
		// map.
		if (playerListings.containsKey(player)) {
			playerListings.get(player).remove(listing);
		}
	}

	public static Map<UUID, List<UnclaimedListing>> getUnclaimedListings() {
		return unclaimedListings;
	}

	public static void addUnclaimedListing(UUID player, UnclaimedListing unclaimedListing) {
		unclaimedListings.computeIfAbsent(player, key -> new ArrayList<>()).add(unclaimedListing);
	}

	public static void removeUnclaimedListing(UUID player, UnclaimedListing unclaimedListing) {
		if (unclaimedListings.containsKey(player)) {
			unclaimedListings.get(player).remove(unclaimedListing);
		}
	}

	public static void removeUnclaimedListingStore(UUID player) {
		unclaimedListings.remove(player);
	}

	public static void addToBlackList(String id) {
		blacklistedItems.add(id);
	}

	public static void addToBlackListLore(String line) {
		blacklistedLines.add(line);
	}

	public static void reloadBlackList() {
		// Both lists are emptied before the load, so earlier entries do not stay alongside the
		// reloaded ones.
		blacklistedItems.clear();
		blacklistedLines.clear();
		DataHandler.loadBlacklist();
	}

	public static void loadKeywords() {
		for (Listing listing : listings) {
			loadListingKeywords(listing);
		}
	}

	public static void loadListingKeywords(Listing listing) {
		AuctionUtil.addKeywords(listing);
	}

	public static void removeListingKeywords(Listing listing) {
		listingKeywords.remove(listing);
	}

	/**
	 * The listings, in their order, that have every word among their keywords.
	 */
	public static List<Listing> getListingsByWords(String[] words) {
		List<Listing> found = new ArrayList<>();
		for (Listing listing : listings) {
			List<String> keywords = listingKeywords.get(listing);
			// Each word must equal a keyword exactly, case included. For the words alice and
			// sword, a listing needs both among its keywords. An empty array matches every listing
			// that has keywords.
			if (keywords != null && keywords.containsAll(Arrays.asList(words))) {
				found.add(listing);
			}
		}
		return found;
	}
}
