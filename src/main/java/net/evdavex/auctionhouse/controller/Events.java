/*
 * Keeps DataHolder's unclaimed-item store in step with who is online: a joining player's rows are
 * loaded from the database, and their store is dropped when they quit.
 */
package net.evdavex.auctionhouse.controller;

import net.evdavex.auctionhouse.data.DataHandler;
import net.evdavex.auctionhouse.data.DataHolder;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class Events implements Listener {

    @EventHandler
    public void onJoin(PlayerJoinEvent event){
        DataHandler.loadUnclaimedListings(event.getPlayer().getUniqueId());
    }
    @EventHandler
    public void onLeave(PlayerQuitEvent event){
        DataHolder.removeUnclaimedListingStore(event.getPlayer().getUniqueId());
    }

}
