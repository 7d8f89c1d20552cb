// Stand-in for the server internals of CraftBukkit 1.12.2 (CraftItemStack): turns a Bukkit item into the
// server's tagged item and back (type, amount, damage, display name, lore, enchantments).
package org.bukkit.craftbukkit.v1_12_R1.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.server.v1_12_R1.NBTTagCompound;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class CraftItemStack {

	/**
	 * A null item throws here, unlike CraftBukkit, which returns the empty server item for null or
	 * air.
	 */
	public static net.minecraft.server.v1_12_R1.ItemStack asNMSCopy(ItemStack original) {
		NBTTagCompound tag = new NBTTagCompound();
		// Stores the Material enum name, where the server keeps a namespaced item id.
		tag.set("id", original.getType().name());
		tag.set("Count", original.getAmount());
		tag.set("Damage", (int) original.getDurability());
		ItemMeta meta = original.getItemMeta();
		if (meta.hasDisplayName()) {
			tag.set("Name", meta.getDisplayName());
		}
		if (meta.hasLore()) {
			tag.set("Lore", meta.getLore());
		}
		List<NBTTagCompound> enchantments = new ArrayList<>();
		for (Map.Entry<Enchantment, Integer> enchantment : meta.getEnchants().entrySet()) {
			NBTTagCompound ench = new NBTTagCompound();
			ench.set("id", enchantment.getKey().getId());
			ench.set("lvl", enchantment.getValue());
			enchantments.add(ench);
		}
		tag.set("ench", enchantments);
		return new net.minecraft.server.v1_12_R1.ItemStack(tag);
	}

	@SuppressWarnings("unchecked")
	public static ItemStack asBukkitCopy(net.minecraft.server.v1_12_R1.ItemStack original) {
		NBTTagCompound tag = original.save(new NBTTagCompound());
		ItemStack item = new ItemStack(Material.getMaterial((String) tag.get("id")), (Integer) tag.get("Count"),
				((Integer) tag.get("Damage")).shortValue());
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName((String) tag.get("Name"));
		meta.setLore((List<String>) tag.get("Lore"));
		for (NBTTagCompound ench : (List<NBTTagCompound>) tag.get("ench")) {
			meta.addEnchant(Enchantment.getById((Integer) ench.get("id")), (Integer) ench.get("lvl"), true);
		}
		item.setItemMeta(meta);
		return item;
	}
}
