/*
 * Moves auction data between DataHolder's in-memory stores and three SQL tables: listings, expired
 * for unclaimed items, and sell_log. generateTables must run first. loadListings then fills the
 * listing stores at startup, and loadUnclaimedListings fills one player's store on demand. Saves
 * and deletes prepare their statement on the caller's thread. When asked to run asynchronously,
 * they hand it to a shared queue that async scheduler tasks drain one at a time, in order. Items
 * are stored as Base64 text made by serializeItemStack and read back by deserializeItemStack.
 */
package net.evdavex.auctionhouse.data;

import com.sun.org.apache.xml.internal.security.exceptions.Base64DecodingException;
import com.sun.org.apache.xml.internal.security.utils.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.evdavex.auctionhouse.AuctionHouse;
import net.evdavex.auctionhouse.auction.Listing;
import net.evdavex.auctionhouse.auction.LoggedTransaction;
import net.evdavex.auctionhouse.auction.UnclaimedListing;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * SQL persistence for listings, unclaimed items and the sale log, plus item serialization through
 * server-internal classes found by reflection. SQLExceptions are caught and printed, except those
 * of the index statements.
 */
public class DataHandler {

    /**
     * Fills DataHolder's two blacklists from config. Lore lines first have their & colour codes
     * turned into real colour codes, which are then stripped, so '&cSoulbound' is stored as the
     * plain text 'Soulbound'.
     */
    public static void loadBlacklist(){
        if(AuctionHouse.getPlugin().getConfig().getStringList("blacklist") != null){
            for(String ID : AuctionHouse.getPlugin().getConfig().getStringList("blacklist")){
                DataHolder.addToBlackList(ID);
            }
        }
        if(AuctionHouse.getPlugin().getConfig().getStringList("blacklistLore") != null){
            for(String lore : AuctionHouse.getPlugin().getConfig().getStringList("blacklistLore")){
                DataHolder.addToBlackListLore(ChatColor.stripColor(ChatColor.translateAlternateColorCodes('&', lore)));
            }
        }
    }

    /**
     * Creates the three tables if absent, then tries the indexes. end_time and expire_time hold
     * epoch milliseconds, as the code elsewhere compares them with System.currentTimeMillis. A
     * failure stops the remaining creations and is printed.
     */
    public static void generateTables() {
        Connection con = Database.getConnection();
        try {
            PreparedStatement create = con.prepareStatement("CREATE TABLE IF NOT EXISTS listings(id VARCHAR(255) NOT NULL,listed_by VARCHAR(255) NOT NULL,item TEXT NOT NULL,price BIGINT NOT NULL,end_time BIGINT NOT NULL,PRIMARY KEY (id))");
            create.execute();
            create.close();
            create = con.prepareStatement("CREATE TABLE IF NOT EXISTS expired(id VARCHAR(255) NOT NULL,player VARCHAR(255) NOT NULL,item TEXT NOT NULL,expire_time BIGINT NOT NULL,PRIMARY KEY (id))");
            create.execute();
            create.close();
            // sell_log has no primary key, so each sale adds its own row; seller and buyer are
            // nullable in this schema.
            create = con.prepareStatement("CREATE TABLE IF NOT EXISTS sell_log(time BIGINT NOT NULL, item TEXT NOT NULL, seller VARCHAR(255), buyer VARCHAR(255))");
            create.execute();
            create.close();
            generateIndex();
        } catch (SQLException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * CREATE INDEX has no IF NOT EXISTS here, so it throws once the index exists, and the empty
     * catch ignores that. A throw on the first statement also skips the second.
     */
    private static void generateIndex() {
        Connection con = Database.getConnection();
        try {
            PreparedStatement index = con.prepareStatement("CREATE INDEX IDX_EXPIRED ON expired (player)");
            index.execute();
            index.close();
            index = con.prepareStatement("CREATE INDEX IDX_SELL ON sell_log (seller)");
            index.execute();
            index.close();
        } catch (SQLException e) {
        }
    }

    /**
     * Rebuilds the listing stores from every row at startup; each row is added to both the global
     * list and the seller's own list.
     */
    public static void loadListings() {
        Connection con = Database.getConnection();
        try (PreparedStatement statement = con.prepareStatement("SELECT * FROM listings")) {
            ResultSet loadData = statement.executeQuery();
            while (loadData.next()) {
                UUID listedBy = UUID.fromString(loadData.getString("listed_by"));
                UUID id = UUID.fromString(loadData.getString("id"));
                Listing listing = new Listing(id, loadData.getLong("end_time"), listedBy, deserializeItemStack(loadData.getString("item")), loadData.getLong("price"));
                DataHolder.addListing(listing);
                DataHolder.addPlayerListing(listedBy, listing);
            }
            // Sorts ascending by end time and then reverses, leaving the soonest-ending listing
            // last, where Controller.expireListings looks. Example: end times 300, 100, 200 sort
            // to 100, 200, 300 and reverse to 300, 200, 100. The sort is done in place on the list
            // that getListings returns.
            List<Listing> listings = DataHolder.getListings();
            Collections.sort(listings, new Comparator<Listing>(){
                @Override
                public int compare(Listing s1, Listing s2) {
                    return Long.valueOf(s1.getEndTime()).compareTo(s2.getEndTime());
                }
            });
            Collections.reverse(listings);
            loadData.close();
        } catch (SQLException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Runs on the calling thread; Events calls it on join, so the query runs on the main thread.
     * Rows already past their expire time are loaded too, until deleteOverExpiredUnclaimedListing
     * removes them.
     */
    public static void loadUnclaimedListings(UUID uuid){
        Connection con = Database.getConnection();
        try (PreparedStatement statement = con.prepareStatement("SELECT * FROM expired WHERE player=?")) {
            statement.setString(1, uuid.toString());
            ResultSet loadData = statement.executeQuery();
            while (loadData.next()) {
                UnclaimedListing unclaimedListing = new UnclaimedListing(UUID.fromString(loadData.getString("id")), uuid, deserializeItemStack(loadData.getString("item")), loadData.getLong("expire_time"));
                DataHolder.addUnclaimedListing(uuid, unclaimedListing);
            }
        } catch (SQLException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Writes every in-memory listing in one batch. REPLACE INTO inserts a row or overwrites the
     * one with the same id, so saving again does not duplicate rows.
     */
    public static void saveAllListings(boolean asynchronous){
        Connection con = Database.getConnection();
        try {
            PreparedStatement statement = con.prepareStatement("REPLACE INTO listings(id, listed_by, item, price, end_time) VALUES (?,?,?,?,?)");
            for (Listing listing : DataHolder.getListings()) {
                statement.setString(1, listing.getId().toString());
                statement.setString(2, listing.getWhoListed().toString());
                statement.setString(3, serializeItemStack(listing.getItem()));
                statement.setLong(4, listing.getPrice());
                statement.setLong(5, listing.getEndTime());
                statement.addBatch();
            }
            // When asynchronous, the batch runs on another thread after this method returns, and
            // the statement is closed there.
            if(asynchronous)
                asyncExecuteBatch(statement);
            else {
                statement.executeBatch();
                statement.close();
            }
        } catch (SQLException exception) {
            exception.printStackTrace();
        }
    }
    /**
     * Same REPLACE as saveAllListings, for one listing. Serialization happens here on the caller's
     * thread; only execution is deferred when asynchronous.
     */
    public static void saveListing(Listing listing, boolean asynchronous){
        Connection con = Database.getConnection();
        try {
            PreparedStatement statement = con.prepareStatement("REPLACE INTO listings(id, listed_by, item, price, end_time) VALUES (?,?,?,?,?)");
            statement.setString(1, listing.getId().toString());
            statement.setString(2, listing.getWhoListed().toString());
            statement.setString(3, serializeItemStack(listing.getItem()));
            statement.setLong(4, listing.getPrice());
            statement.setLong(5, listing.getEndTime());
            if(asynchronous)
                asyncExecute(statement);
            else {
                statement.execute();
                statement.close();
            }
        } catch (SQLException exception) {
            exception.printStackTrace();
        }
    }
    /**
     * Stores an unclaimed item under its own id, with the owner in the player column that
     * loadUnclaimedListings filters on.
     */
    public static void saveUnclaimedListing(UnclaimedListing unclaimedListing, boolean asynchronous){
        Connection con = Database.getConnection();
        try {
            PreparedStatement statement = con.prepareStatement("REPLACE INTO expired(id, player, item, expire_time) VALUES (?,?,?,?)");
            statement.setString(1, unclaimedListing.getId().toString());
            statement.setString(2, unclaimedListing.getListedBy().toString());
            statement.setString(3, serializeItemStack(unclaimedListing.getItem()));
            statement.setLong(4, unclaimedListing.getExpireTime());
            if(asynchronous)
                asyncExecute(statement);
            else {
                statement.execute();
                statement.close();
            }
        } catch (SQLException exception) {
            exception.printStackTrace();
        }
    }
    public static void deleteListing(Listing listing, boolean async){
        Connection con = Database.getConnection();
        try {
            PreparedStatement del = con.prepareStatement("DELETE FROM listings WHERE id=?");
            del.setString(1, listing.getId().toString());
            if(async)
                asyncExecute(del);
            else {
                del.execute();
                del.close();
            }
        } catch (SQLException exception) {
            exception.printStackTrace();
        }
    }
    public static void deleteUnclaimedListing(UnclaimedListing unclaimedListing, boolean async){
        Connection con = Database.getConnection();
        try {
            PreparedStatement del = con.prepareStatement("DELETE FROM expired WHERE id=?");
            del.setString(1, unclaimedListing.getId().toString());
            if(async)
                asyncExecute(del);
            else {
                del.execute();
                del.close();
            }
        } catch (SQLException exception) {
            exception.printStackTrace();
        }
    }
    //Clean DB
    public static void deleteOverExpiredUnclaimedListing(boolean async) {
        // The cutoff is taken when the statement is built, not when the queued task runs; rows
        // with an earlier expire_time are removed and rows with an equal one are kept.
        Connection con = Database.getConnection();
        try {
            PreparedStatement del = con.prepareStatement("DELETE FROM expired WHERE expire_time<?");
            del.setLong(1, System.currentTimeMillis());
            if (async)
                asyncExecute(del);
            else {
                del.execute();
                del.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * Records a sale synchronously; a null listing or buyer writes nothing.
     */
    public static void addSoldItemToLog(Listing listing, Player buyer){
        if(listing == null || buyer == null)
            return;
        Connection con = Database.getConnection();
        try {
            PreparedStatement statement = con.prepareStatement("INSERT INTO sell_log (time, item, seller, buyer) VALUES (?, ?, ?, ?);");
            statement.setLong(1, System.currentTimeMillis());
            // The item column joins the Base64 item and the price with a colon, as in
            // '<base64>:1000'. Base64 text has no colon, so the price is whatever follows the last
            // colon.
            String itemAndPrice = serializeItemStack(listing.getItem()) + ":" + listing.getPrice();
            statement.setString(2, itemAndPrice);
            statement.setString(3, listing.getWhoListed().toString());
            statement.setString(4, buyer.getUniqueId().toString());
            statement.execute();
            statement.close();
        } catch (SQLException e){
            e.printStackTrace();
        }
    }

    /**
     * Returns up to the 10 newest sales where user was the seller, newest first; each item string
     * still carries its ':price' suffix. The list is empty when there are none, and null after an
     * SQL error.
     */
    public static List<LoggedTransaction> getRecent10Sold(UUID user){
        Connection con = Database.getConnection();
        try (PreparedStatement statement = con.prepareStatement("SELECT item, seller, buyer FROM sell_log WHERE seller=? ORDER BY time DESC LIMIT 10")) {
            statement.setString(1, user.toString());
            ResultSet data = statement.executeQuery();
            List<LoggedTransaction> toReturn = new ArrayList<>();
            while (data.next()) {
                String item = data.getString("item");
                UUID seller = UUID.fromString(data.getString("seller"));
                UUID buyer = UUID.fromString(data.getString("buyer"));
                toReturn.add(new LoggedTransaction(item, seller, buyer));
            }
            return toReturn;
        } catch (SQLException e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Statements made for async tasks wait here in the order they were made. Each task runs and
     * closes the oldest one while holding the queue, so a save and a later delete of the same id
     * reach the database in that order. Failures are printed.
     */
    private static final Queue<Callable<?>> queued = new ConcurrentLinkedQueue<>();

    /**
     * Each call queues one entry and schedules one runner, so entries and runners stay equal in
     * number and every runner's poll finds an entry. A runner may execute an entry queued by
     * another call: with A queued before B, whichever runner takes the lock first runs A.
     */
    private static void asyncExecute(final PreparedStatement statement) {
        queued.add(() -> {
            // The resource form on an existing effectively final variable closes the statement
            // after it runs, even when it throws.
            try (statement) {
                return statement.execute();
            }
        });
        runOldest();
    }
    private static void asyncExecuteBatch(final PreparedStatement statement) {
        queued.add(() -> {
            try (statement) {
                return statement.executeBatch();
            }
        });
        runOldest();
    }
    /**
     * Schedules one asynchronous Bukkit task. The lock on queued makes runners take turns, so
     * queued statements never run at the same time as each other and they run in queue order.
     */
    private static void runOldest() {
        new BukkitRunnable() {
            @Override
            public void run() {
                synchronized (queued) {
                    try {
                        queued.poll().call();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }
        }.runTaskAsynchronously(AuctionHouse.getPlugin());
    }

    /**
     * Converts a Bukkit stack to an NMS copy, saves it into an NBT compound, writes compressed NBT
     * bytes and encodes them as Base64. A null item becomes the literal "null", which
     * deserializeItemStack maps back to null. A failure gives null, which the item columns refuse.
     */
    public static String serializeItemStack(ItemStack item) {
        if(item == null){
            return "null";
        }
        ByteArrayOutputStream outputStream = null;
        try {
            Class<?> cNBTTagCompound = getNMSClass("NBTTagCompound");
            Object nbtTagCompoundObj = cNBTTagCompound.getConstructor().newInstance();
            // asNMSCopy is static, hence the null target; the server-side copy is what gets saved
            // into the compound.
            Object nmsItemStackObj = getOBClass("inventory.CraftItemStack").getMethod("asNMSCopy", ItemStack.class).invoke(null, item);
            getNMSClass("ItemStack").getMethod("save", cNBTTagCompound).invoke(nmsItemStackObj, nbtTagCompoundObj);
            outputStream = new ByteArrayOutputStream();
            // The compound is written through a method named a, picked by its parameter types
            // because the class also has an a that takes an InputStream, used when reading.
            getNMSClass("NBTCompressedStreamTools").getMethod("a", nbtTagCompoundObj.getClass(), OutputStream.class).invoke(null, nbtTagCompoundObj, outputStream);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return Base64.encode(outputStream.toByteArray());
    }

    /**
     * Reverses serializeItemStack, and a blob of 'null' gives null. If Base64 decoding fails, the
     * exception is dropped and inputStream stays null. Any exception in the reflective steps is
     * printed, and the method then returns null.
     */
    public static ItemStack deserializeItemStack(String blob) {
        if(blob.equals("null")){
            return null;
        }
        ByteArrayInputStream inputStream = null;
        try {
            inputStream = new ByteArrayInputStream(Base64.decode(blob));
        } catch (Base64DecodingException ignored) {}
        Class<?> cNBTTagCompound = getNMSClass("NBTTagCompound");
        Class<?> cItemStack = getNMSClass("ItemStack");
        Object nbtTagCompoundObj = null;
        Object itemStackObj = null;
        ItemStack craftItemStackObj = null;
        try {
            Class<?> cNBTCompressedStreamTools = getNMSClass("NBTCompressedStreamTools");
            // a(InputStream) reads the compressed NBT back into a compound.
            nbtTagCompoundObj = cNBTCompressedStreamTools.getMethod("a", InputStream.class).invoke(null, inputStream);
            //These versions build the NMS stack through its constructor, others through createStack
            if(getNMSVersion() == 1.11 || getNMSVersion() == 1.12 || getNMSVersion() == 1.13 || getNMSVersion() == 1.14){
                itemStackObj = cItemStack.getConstructor(cNBTTagCompound).newInstance(nbtTagCompoundObj);
            } else {
                itemStackObj = cItemStack.getMethod("createStack", cNBTTagCompound).invoke(null, nbtTagCompoundObj);
            }
            Class<?> cCraftItemStack = getOBClass("inventory.CraftItemStack");
            // asBukkitCopy is static and turns the server stack back into a Bukkit ItemStack.
            craftItemStackObj = (ItemStack) cCraftItemStack.getMethod("asBukkitCopy", cItemStack).invoke(null, itemStackObj);
        } catch (Exception e) {
                e.printStackTrace();
        }
        return craftItemStackObj;
    }

    /**
     * Builds the class name from the versioned segment of the running server's package and loads
     * it; prints and returns null when the class is absent.
     */
    public static Class<?> getNMSClass(String name) {
        String packageName = Bukkit.getServer().getClass().getPackage().getName();
        // Dots become commas before splitting because String.split takes a regex, in which '.'
        // matches every character. Example: 'org.bukkit.craftbukkit.v1_12_R1' gives org, bukkit,
        // craftbukkit, v1_12_R1, so index 3 holds the version.
        String[] packageParts = packageName.replace(".", ",").split(",");
        String version = packageParts[3];
        String fullName = "net.minecraft.server."+version+"."+name;
        Class<?> clazz = null;
        try {
            clazz = Class.forName(fullName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            System.err.println("Unable to find reflection class " + fullName + "!");
        }
        return clazz;
    }

    /**
     * Same lookup as getNMSClass, but under org.bukkit.craftbukkit instead of
     * net.minecraft.server.
     */
    public static Class<?> getOBClass(String name) {
        String packageName = Bukkit.getServer().getClass().getPackage().getName();
        String[] packageParts = packageName.replace(".", ",").split(",");
        String version = packageParts[3];
        String fullName = "org.bukkit.craftbukkit."+version+"."+name;
        Class<?> clazz = null;
        try {
            clazz = Class.forName(fullName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            System.err.println("Unable to find reflection class " + fullName + "!");
        }
        return clazz;
    }

    /**
     * Turns the version segment into major.minor: 'v1_12_R1' splits on '_' into v1, 12 and R1, the
     * 'v' is dropped, and '1.12' parses to 1.12. The revision part is ignored.
     */
    public static double getNMSVersion() {
        String packageName = Bukkit.getServer().getClass().getPackage().getName();
        String[] packageParts = packageName.replace(".", ",").split(",");
        String version = packageParts[3];
        String[] versionSplit = version.split("_");
        String major = versionSplit[0].replace("v", "");
        String minor = versionSplit[1];
        return Double.parseDouble(major + "." + minor);
    }
}
