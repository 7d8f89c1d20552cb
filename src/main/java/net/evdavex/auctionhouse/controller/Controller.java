/*
 * Carries out each change to an auction listing: buying, listing an item, owner and admin
 * cancellation, expiry, and claiming returned items, plus three repeating timers that expire
 * listings and purge old unclaimed rows. Each action updates the in-memory DataHolder stores,
 * queues the matching DataHandler database write, and may message players and fire
 * AuctionStartEvent or AuctionEndEvent. Cancelled and expired listings become UnclaimedListing
 * records saved to the expired table. adminCancel and expire keep an in-memory copy only for
 * owners online at that moment, because Events loads a player's store from that table on join and
 * drops it on quit.
 */
package net.evdavex.auctionhouse.controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.evdavex.auctionhouse.AuctionHouse;
import net.evdavex.auctionhouse.auction.Listing;
import net.evdavex.auctionhouse.auction.UnclaimedListing;
import net.evdavex.auctionhouse.commands.Command;
import net.evdavex.auctionhouse.data.DataHandler;
import net.evdavex.auctionhouse.data.DataHolder;
import net.evdavex.auctionhouse.events.AuctionEndEvent;
import net.evdavex.auctionhouse.events.AuctionStartEvent;
import net.evdavex.auctionhouse.util.AuctionUtil;
import net.evdavex.auctionhouse.util.Util;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class Controller {

    /**
     * Copied once when Controller is initialized, so AuctionHouse.economy must already be set by
     * then; a later change to that field is not seen here.
     */
    private static Economy economy = AuctionHouse.economy;
    /**
     * Also fetched once at class initialization; the tax rate and message keys are read from this
     * object each time a method runs.
     */
    public static FileConfiguration config = AuctionHouse.getPlugin().getConfig();

    /**
     * Takes the full price from the buyer, pays the seller the price minus the configured tax, and
     * hands the item over. Both checks come before any change, and the listing leaves the stores
     * before money moves, so a second purchase of the same listing finds it gone and returns
     * without charging.
     */
    public static void purchase(Player buyer, Listing listing){
        // The rate is a fraction, not a percent: with 0.1 and a price of 500, taxedAmount is 50
        // and the seller receives 450.
        double percentageAsDecimal = config.getDouble("auction.taxPercentage");
        double taxedAmount = percentageAsDecimal * listing.getPrice();
        double newTaxedAmount = listing.getPrice() - taxedAmount;
        if(percentageAsDecimal==0) newTaxedAmount = listing.getPrice();
        long price = listing.getPrice();
        ItemStack item = listing.getItem();
        //Check Player Balance
        if(!economy.has(Bukkit.getOfflinePlayer(buyer.getUniqueId()), price)){
            // Nothing is changed and no message is sent when the buyer cannot cover the full,
            // untaxed price.
            return;
        }
        //Verify Still Listed
        if (!DataHolder.getListings().contains(listing)) {
            // Catches a listing that was sold, cancelled or expired after the buyer chose it; this
            // return is also silent.
            return;
        }
        //Remove listing
        DataHolder.removeListing(listing);
        DataHolder.removePlayerListing(listing.getWhoListed(), listing);

        //Transfer Balance
        economy.withdrawPlayer(Bukkit.getOfflinePlayer(buyer.getUniqueId()), price);
        // The seller is paid through the offline-player form, so payment does not depend on them
        // being online; only the notice below does.
        economy.depositPlayer(Bukkit.getOfflinePlayer(listing.getWhoListed()), newTaxedAmount);
        //Give Item
        buyer.getInventory().addItem(item);
        //Notify
        Util.message(buyer, config.getString("language.chatMessages.itemPurchased"));
        // The chat message and sound go only to an online seller; the database delete and sale log
        // below run either way.
        if(Bukkit.getOfflinePlayer(listing.getWhoListed()).isOnline()){
            Map<String, String> replacements = new HashMap<>();
            replacements.put("%buyer%", buyer.getName());
            replacements.put("%price%", String.format("%,d", listing.getPrice()));
            // The payout is a double, so this shows as "950.0", unlike the grouped "%price%" such
            // as "1,000".
            replacements.put("%taxedPrice%", String.valueOf(newTaxedAmount));
            Util.messageReplace(Bukkit.getPlayer(listing.getWhoListed()), config.getString("language.chatMessages.buyerPurchased"), replacements);
            // Finding the constant by name means a Sound enum without a LEVEL_UP entry leaves
            // sound null, and then no sound is played.
            Sound sound = null;
            for (Sound s : Sound.values()) {
                if (s.toString().equalsIgnoreCase("LEVEL_UP"))
                    sound = s;
            }
            if(sound != null)
            Bukkit.getPlayer(listing.getWhoListed()).playSound(Bukkit.getPlayer(listing.getWhoListed()).getLocation(), sound, 1, 1);
        }
        //Delete from DB
        DataHandler.deleteListing(listing, true);
        //Remove Keywords
        DataHolder.removeListingKeywords(listing);
        // Fired with the buyer and the PURCHASE type; listeners see the listing already gone from
        // DataHolder.
        Bukkit.getServer().getPluginManager().callEvent(new AuctionEndEvent(listing, buyer, AuctionEndEvent.EndType.PURCHASE));
        // Unlike the queued writes above, the log insert runs synchronously on the calling thread.
        DataHandler.addSoldItemToLog(listing, buyer);
    }
    /**
     * Charges the configured listing fee, creates a listing with a fresh random id, and takes the
     * item from the player's hand. The fee is read as an int at call time. The hand slot is
     * cleared without comparing it to item, so callers must pass the item the player is holding.
     */
    public static void sell(Player player, ItemStack item, long price){
        economy.withdrawPlayer(Bukkit.getOfflinePlayer(player.getUniqueId()), AuctionHouse.getPlugin().getConfig().getInt("auction.listingPrice"));
        Listing listing = new Listing(UUID.randomUUID(), AuctionUtil.getEndTime(), player.getUniqueId(), item, price);
        player.setItemInHand(null);
        DataHolder.addListing(listing);
        DataHolder.addPlayerListing(player.getUniqueId(), listing);
        //Search Keywords
        DataHolder.loadListingKeywords(listing);
        //Notify
        Util.message(player, config.getString("language.chatMessages.listedItem"));
        // Written to the database only after the in-memory stores hold the listing, so it can be
        // browsed at once; the write itself runs on an async task.
        DataHandler.saveListing(listing, true);
        Bukkit.getServer().getPluginManager().callEvent(new AuctionStartEvent(listing));
    }

    /**
     * Owner cancellation. Unlike adminCancel and expire, this adds the item to the owner's
     * in-memory unclaimed store without checking that the owner is online, and also saves it to
     * the expired table with a fresh id.
     */
    public static void cancel(Player p, Listing listing){
        DataHolder.removeListing(listing);
        DataHolder.removePlayerListing(listing.getWhoListed(), listing);
        UnclaimedListing unclaimedListing = new UnclaimedListing(UUID.randomUUID(), listing.getWhoListed(), listing.getItem(), AuctionUtil.getUnclaimedEndTime());
        DataHolder.addUnclaimedListing(listing.getWhoListed(), unclaimedListing);
        DataHandler.deleteListing(listing, true);
        DataHandler.saveUnclaimedListing(unclaimedListing, true);
        DataHolder.removeListingKeywords(listing);
        Util.message(p, config.getString("language.chatMessages.listingCancel"));
        Bukkit.getServer().getPluginManager().callEvent(new AuctionEndEvent(listing, null, AuctionEndEvent.EndType.CANCELED));
    }

    /**
     * Same steps as cancel, but the in-memory unclaimed entry is made only when the owner is
     * online; an offline owner gets it from the expired table when Events loads their store on
     * join.
     */
    public static void adminCancel(Player p, Listing listing){
        DataHolder.removeListing(listing);
        DataHolder.removePlayerListing(listing.getWhoListed(), listing);
        UnclaimedListing unclaimedListing = new UnclaimedListing(UUID.randomUUID(), listing.getWhoListed(), listing.getItem(), AuctionUtil.getUnclaimedEndTime());
        if(Bukkit.getPlayer(listing.getWhoListed()) != null)
            DataHolder.addUnclaimedListing(listing.getWhoListed(), unclaimedListing);
        DataHandler.deleteListing(listing, true);
        DataHandler.saveUnclaimedListing(unclaimedListing, true);
        DataHolder.removeListingKeywords(listing);
        Util.message(p, config.getString("language.chatMessages.adminRemoveListing"));
        Bukkit.getServer().getPluginManager().callEvent(new AuctionEndEvent(listing, null, AuctionEndEvent.EndType.CANCELED));
    }

    /**
     * Moves a listing whose time ran out into the unclaimed stores, as adminCancel does but with
     * no chat message and the EXPIRED end type. Both timers below call it on the main thread.
     */
    public static void expire(Listing listing){
        DataHolder.removeListing(listing);
        DataHolder.removePlayerListing(listing.getWhoListed(), listing);
        UnclaimedListing unclaimedListing = new UnclaimedListing(UUID.randomUUID(), listing.getWhoListed(), listing.getItem(), AuctionUtil.getUnclaimedEndTime());
        if(Bukkit.getPlayer(listing.getWhoListed()) != null)
            DataHolder.addUnclaimedListing(listing.getWhoListed(), unclaimedListing);
        DataHandler.deleteListing(listing, true);
        DataHandler.saveUnclaimedListing(unclaimedListing, true);
        DataHolder.removeListingKeywords(listing);
        Bukkit.getServer().getPluginManager().callEvent(new AuctionEndEvent(listing, null, AuctionEndEvent.EndType.EXPIRED));
    }
    /**
     * Drops an unclaimed item from memory and the database; the item is not given to anyone.
     */
    public static void expireUnclaimed(UnclaimedListing listing){
        DataHolder.removeUnclaimedListing(listing.getListedBy(), listing);
        DataHandler.deleteUnclaimedListing(listing, true);
    }
    //Claiming Expired
    public static void claim(Player player, UnclaimedListing unclaimedListing){
        // Requires the player's unclaimed store to exist in DataHolder, which Events loads on
        // join.
        DataHolder.getUnclaimedListings().get(player.getUniqueId()).remove(unclaimedListing);
        DataHandler.deleteUnclaimedListing(unclaimedListing, true);
        player.getInventory().addItem(unclaimedListing.getItem());
        Util.message(player, config.getString("language.chatMessages.expiredReturned"));
    }
    /**
     * Returns as many unclaimed items as fit. Free slots are counted once up front. After that
     * many items are given, each further item is given only while Util.hasInventorySpace still
     * reports room, which lets items that stack into existing stacks continue. Example: 2 free
     * slots and 3 items give the first two, then the third only if room remains; otherwise
     * notEnoughInventory is sent and the loop stops. returnedAll is sent in every case.
     */
    public static void claimAll(Player player){
        int freeInventorySpace = Util.getFreeInventorySpace(player);
        int count = 0;
        // Given items are gathered here and removed after the loop, because removing from the
        // collection while it is being iterated would break the iteration.
        List<UnclaimedListing> removalIndex = new ArrayList<>();
        for(UnclaimedListing unclaimedListing : DataHolder.getUnclaimedListings().get(player.getUniqueId())) {
            if (count >= freeInventorySpace && !Util.hasInventorySpace(player)) {
                Util.message(player, config.getString("language.chatMessages.notEnoughInventory"));
                break;
            }
            player.getInventory().addItem(unclaimedListing.getItem());
            removalIndex.add(unclaimedListing);
            count++;
        }
        for(UnclaimedListing toRemove : removalIndex){
            DataHolder.removeUnclaimedListing(player.getUniqueId(), toRemove);
            DataHandler.deleteUnclaimedListing(toRemove, true);
        }
        Util.message(player, config.getString("language.chatMessages.returnedAll"));
    }
    /**
     * Prints elements 1 and 2 of each Command's description array, so every Command needs at least
     * three entries.
     */
    public static void help(Player player){
        Util.message(player, "&e-- &6Auction Help &e--");
        for(Command command : Command.values()){
            Util.message(player, command.getDescription()[1] + " - " + command.getDescription()[2]);
        }
    }
    /**
     * Every 100 ticks (about 5 seconds at 20 ticks per second), expires at most the last listing,
     * and only if its end time has passed. This relies on the list ending with the soonest-ending
     * listing, the order loadListings leaves it in. A backlog drains at one listing per run.
     */
    public static void expireListings(){
        new BukkitRunnable(){
            @Override
            public void run(){
                List<Listing> listings = DataHolder.getListings();
                if(listings.size() > 0 && listings.get(listings.size() - 1).getEndTime() < System.currentTimeMillis())
                    expire(listings.get(listings.size() - 1));
            }
        }.runTaskTimer(AuctionHouse.getPlugin(), 0L, 100L);
    }
    /**
     * Every 2400 ticks (about 2 minutes), scans all listings and expires each one past its end
     * time. Matches are gathered first because expire removes from the list being iterated.
     */
    public static void checkForExpired(){
        new BukkitRunnable(){
            public void run(){
                List<Listing> toDelete = new ArrayList<>();
                for(Listing listing : DataHolder.getListings())
                    if(System.currentTimeMillis() > listing.getEndTime())
                        toDelete.add(listing);
                for(Listing listing : toDelete)
                    expire(listing);
            }
        }.runTaskTimer(AuctionHouse.getPlugin(), 0L, 2400L);
    }

    /**
     * Every 3600 ticks (about 3 minutes), deletes expired-table rows past their expire time; the
     * in-memory stores of online players are not touched.
     */
    public static void expireOfflineUnclaimedListings(){
        new BukkitRunnable(){
            public void run(){
                DataHandler.deleteOverExpiredUnclaimedListing(true);
            }
        }.runTaskTimer(AuctionHouse.getPlugin(), 0L, 3600L);
    }
}
