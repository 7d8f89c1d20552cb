// Stand-in for the server's item meta (CraftBukkit 1.12.2): display name, lore, enchantments and a skull owner.
package org.bukkit.craftbukkit.v1_12_R1.inventory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.SkullMeta;

public class CraftMetaItem implements SkullMeta {
	private String displayName;
	private List<String> lore;
	private Map<Enchantment, Integer> enchantments = new LinkedHashMap<>();
	private String owner;

	public boolean hasDisplayName() {
		return displayName != null;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String name) {
		this.displayName = name;
	}

	public boolean hasLore() {
		return lore != null && !lore.isEmpty();
	}

	public List<String> getLore() {
		return lore == null ? null : new ArrayList<>(lore);
	}

	public void setLore(List<String> lore) {
		this.lore = lore == null ? null : new ArrayList<>(lore);
	}

	public boolean hasEnchants() {
		return !enchantments.isEmpty();
	}

	public Map<Enchantment, Integer> getEnchants() {
		return new LinkedHashMap<>(enchantments);
	}

	/**
	 * The restriction flag is ignored, so any level is stored, while CraftBukkit, given false,
	 * refuses levels outside the enchantment's range.
	 */
	public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
		return !Objects.equals(enchantments.put(ench, level), level);
	}

	public boolean removeEnchant(Enchantment ench) {
		return enchantments.remove(ench) != null;
	}

	/**
	 * Always accepts the name, whereas CraftBukkit returns false for one longer than 16
	 * characters.
	 */
	public boolean setOwner(String owner) {
		this.owner = owner;
		return true;
	}

	@Override
	public CraftMetaItem clone() {
		CraftMetaItem copy = new CraftMetaItem();
		copy.displayName = displayName;
		copy.setLore(lore);
		copy.enchantments = getEnchants();
		copy.owner = owner;
		return copy;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof CraftMetaItem)) {
			return false;
		}
		CraftMetaItem other = (CraftMetaItem) obj;
		return Objects.equals(displayName, other.displayName) && hasLore() == other.hasLore()
				&& (!hasLore() || lore.equals(other.lore)) && enchantments.equals(other.enchantments)
				&& Objects.equals(owner, other.owner);
	}

	@Override
	public int hashCode() {
		return Objects.hash(displayName, enchantments);
	}
}
