// Stand-in for the Bukkit API 1.12.2 (org.bukkit.enchantments.Enchantment): a few enchantments, by numeric id.
package org.bukkit.enchantments;

import java.util.HashMap;
import java.util.Map;

/**
 * Only four constants exist, so getById gives null for other vanilla ids.
 */
public class Enchantment {
	private static final Map<Integer, Enchantment> BY_ID = new HashMap<>();
	public static final Enchantment PROTECTION_ENVIRONMENTAL = new Enchantment(0, 4);
	public static final Enchantment DAMAGE_ALL = new Enchantment(16, 5);
	public static final Enchantment DIG_SPEED = new Enchantment(32, 5);
	public static final Enchantment DURABILITY = new Enchantment(34, 3);

	private final int id;
	private final int maxLevel;

	private Enchantment(int id, int maxLevel) {
		this.id = id;
		this.maxLevel = maxLevel;
		BY_ID.put(id, this);
	}

	public int getId() {
		return id;
	}

	public int getMaxLevel() {
		return maxLevel;
	}

	public static Enchantment getById(int id) {
		return BY_ID.get(id);
	}
}
