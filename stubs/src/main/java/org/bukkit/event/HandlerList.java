// Stand-in for the Bukkit API 1.12.2 (org.bukkit.event.HandlerList): the stand-in server finds handlers by their
// parameter type, so the list holds nothing.
package org.bukkit.event;

public class HandlerList {
}
