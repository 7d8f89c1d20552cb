// Stand-in for the Bukkit API 1.12.2 (org.bukkit.Material): a part of the item types, with their numeric ids.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

public enum Material {
	AIR(0), STONE(1), GRASS(2), DIRT(3), COBBLESTONE(4), WOOD(5), BEDROCK(7), SAND(12), GRAVEL(13), LOG(17),
	GLASS(20), WOOL(35), GOLD_BLOCK(41), IRON_BLOCK(42), TNT(46), OBSIDIAN(49), CHEST(54), DIAMOND_BLOCK(57),
	STAINED_GLASS_PANE(160), BARRIER(166), IRON_PICKAXE(257, 1), IRON_AXE(258, 1), BOW(261, 1), ARROW(262),
	COAL(263), DIAMOND(264), IRON_INGOT(265), GOLD_INGOT(266), IRON_SWORD(267, 1), WOOD_SWORD(268, 1),
	STONE_SWORD(272, 1), DIAMOND_SWORD(276, 1), DIAMOND_PICKAXE(278, 1), DIAMOND_AXE(279, 1), STICK(280),
	LEATHER_HELMET(298, 1), LEATHER_CHESTPLATE(299, 1), LEATHER_LEGGINGS(300, 1), LEATHER_BOOTS(301, 1),
	IRON_HELMET(306, 1), IRON_CHESTPLATE(307, 1), IRON_LEGGINGS(308, 1), IRON_BOOTS(309, 1), DIAMOND_HELMET(310, 1),
	DIAMOND_CHESTPLATE(311, 1), DIAMOND_LEGGINGS(312, 1), DIAMOND_BOOTS(313, 1), GOLDEN_APPLE(322), PAPER(339),
	BOOK(340), ENDER_PEARL(368, 16), EMERALD(388), SKULL_ITEM(397), NETHER_STAR(399), ENCHANTED_BOOK(403, 1);

	private static final Map<Integer, Material> BY_ID = new HashMap<>();
	/**
	 * Bukkit's Material also keeps a max durability and a data class for each type; this stub
	 * keeps only the id and stack size.
	 */
	private final int id;
	private final int maxStack;

	static {
		for (Material material : values()) {
			BY_ID.put(material.id, material);
		}
	}

	Material(int id) {
		this(id, 64);
	}

	Material(int id, int maxStack) {
		this.id = id;
		this.maxStack = maxStack;
	}

	public int getId() {
		return id;
	}

	public int getMaxStackSize() {
		return maxStack;
	}

	public static Material getMaterial(int id) {
		return BY_ID.get(id);
	}

	public static Material getMaterial(String name) {
		try {
			return valueOf(name);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
