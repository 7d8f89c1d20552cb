// Stand-in for the Bukkit API 1.12.2 (org.bukkit.inventory.ItemStack): type, amount, damage and meta, where the
// meta holds the name, lore and enchantments.
package org.bukkit.inventory;

import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftMetaItem;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {
	private Material type;
	private int amount;
	private short durability;
	private ItemMeta meta;

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		this(type, amount, (short) 0);
	}

	public ItemStack(Material type, int amount, short damage) {
		this.type = type;
		this.amount = amount;
		this.durability = damage;
	}

	public Material getType() {
		return type;
	}

	public void setType(Material type) {
		this.type = type;
	}

	public int getTypeId() {
		return type.getId();
	}

	public void setTypeId(int type) {
		this.type = Material.getMaterial(type);
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public short getDurability() {
		return durability;
	}

	public void setDurability(short durability) {
		this.durability = durability;
	}

	public int getMaxStackSize() {
		return type.getMaxStackSize();
	}

	public ItemMeta getItemMeta() {
		// Never null here, unlike Bukkit, which gives null meta for air.
		return meta == null ? new CraftMetaItem() : meta.clone();
	}

	public boolean setItemMeta(ItemMeta itemMeta) {
		this.meta = itemMeta == null ? null : itemMeta.clone();
		return true;
	}

	public boolean hasItemMeta() {
		return meta != null && (meta.hasDisplayName() || meta.hasLore() || meta.hasEnchants());
	}

	public Map<Enchantment, Integer> getEnchantments() {
		return getItemMeta().getEnchants();
	}

	public boolean containsEnchantment(Enchantment ench) {
		return getEnchantments().containsKey(ench);
	}

	public int getEnchantmentLevel(Enchantment ench) {
		return getEnchantments().getOrDefault(ench, 0);
	}

	public void addEnchantment(Enchantment ench, int level) {
		// Skips the level and item-type checks by which Bukkit throws IllegalArgumentException.
		addUnsafeEnchantment(ench, level);
	}

	public void addUnsafeEnchantment(Enchantment ench, int level) {
		ItemMeta itemMeta = getItemMeta();
		itemMeta.addEnchant(ench, level, true);
		setItemMeta(itemMeta);
	}

	public int removeEnchantment(Enchantment ench) {
		int level = getEnchantmentLevel(ench);
		ItemMeta itemMeta = getItemMeta();
		itemMeta.removeEnchant(ench);
		setItemMeta(itemMeta);
		return level;
	}

	/** Same type, damage and meta, whatever the amount. */
	public boolean isSimilar(ItemStack stack) {
		return stack != null && type == stack.type && durability == stack.durability
				&& getItemMeta().equals(stack.getItemMeta());
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ItemStack && isSimilar((ItemStack) obj) && amount == ((ItemStack) obj).amount;
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, amount, durability);
	}

	@Override
	public ItemStack clone() {
		ItemStack stack = new ItemStack(type, amount, durability);
		stack.setItemMeta(meta);
		return stack;
	}
}
