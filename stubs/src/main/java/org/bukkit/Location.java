// Stand-in for the Bukkit API 1.12.2 (org.bukkit.Location): a player's place, which the stand-in does not track.
package org.bukkit;

/**
 * Bukkit's Location holds a world, coordinates, yaw and pitch; this one holds nothing.
 */
public class Location {
}
