/*
 * Wraps one Bukkit ItemStack in a fluent builder where each setter changes the wrapped stack in
 * place and returns the same wrapper, so calls can be chained before get() hands the stack out.
 * Display name and lore edits go through the item meta, with '&' color codes translated into chat
 * colors. Enchantment helpers either add levels freely or cap them at each enchantment's maximum.
 */
package net.evdavex.auctionhouse.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class Item {
	
	private ItemStack item;
	
	public enum FlagType {
		ENCHANTMENTS 	(0x1), ATTRIBUTES(0x2), UNBREAKABLE(0x4), CAN_DESTROY(0x8), CAN_PLACE_ON(0x10), OTHERS(
				0x20), ALL(0x40), UNBREAKABLE_TRUE(0x1), UNBREAKABLE_FALSE(0x0);
		

		/**
		 * Held as an Object, so callers of getFlag() must cast it before using it as a number.
		 */
		private Object flag;

		private FlagType(Object type) {
			flag = type;
		}

		public Object getFlag() {
			return flag;
		}
	}
	
	public Item() {
		this.item = new ItemStack(Material.AIR, 1);
	}
	
	public Item(ItemStack item) {
		this.item = item;
	}
	
	public Item(Item item) {
		// Shares the other wrapper's ItemStack rather than copying it, so later edits through
		// either wrapper change the same stack.
		this.item = item.item;
	}
	
	/**
	 * Accepts "id" or "id:damage", for example "5:3" sets type 5 and durability 3. A null string
	 * leaves the stack as AIR, and a non-numeric part makes parseInt throw NumberFormatException.
	 */
	public Item(String rawId) {
		this.item = new ItemStack(Material.AIR);
		
		if(rawId == null) {
			return;
		}
		
		String parts[] = rawId.split(":");
		setType(Integer.parseInt(parts[0]));
		
		if(parts.length > 1) {
			setDurability(Integer.parseInt(parts[1]));
		}
	}
	
	public Item setAmount(int amount) {
		this.item.setAmount(amount);
		return this;
	}
	
	public Item setType(Material type) {
		this.item.setType(type);
		return this;
	}
	
	public Item setType(int id) {
		this.item.setTypeId(id);
		return this;
	}
	
	public Item setDurability(short damage) {
		this.item.setDurability(damage);
		return this;
	}
	
	public Item setDurability(int damage) {
		
		// The short cast wraps values outside its range, for example 70000 becomes 4464.
		this.item.setDurability((short) damage);
		
		return this;
	}
	
	public Item setName(String name) {
		
		String colored = ChatColor.translateAlternateColorCodes('&', name);
		
		// getItemMeta returns a copy, so the change only takes effect once setItemMeta writes it
		// back.
		ItemMeta meta = this.item.getItemMeta();
		meta.setDisplayName(colored);
		this.item.setItemMeta(meta);
		
		return this;
	}
	
	public Item addLore(String... lore) {
		
		ItemMeta meta = this.item.getItemMeta();
		
		List<String> lores = new ArrayList<>();
		
		// Existing lore lines are kept unchanged, and only the newly added lines get their '&'
		// codes translated.
		if(meta.hasLore()) {
			lores.addAll(meta.getLore());
		}
		
		for(String str : lore) {
			lores.add(ChatColor.translateAlternateColorCodes('&', str));
		}
		
		meta.setLore(lores);
		item.setItemMeta(meta);
		
		return this;
	}
	
	public Item addLore(List<String> lore) {
		return addLore(lore.toArray(new String[lore.size()]));
	}
	
	/**
	 * Each key found in a line is replaced with its value. A null line becomes a warning line.
	 * Null values are written back into the caller's map as "null".
	 */
	public Item addLoreReplace(List<String> lore, Map<String, String> replacements) {
		List<String> lores = new ArrayList<>();
		
		for(String line : lore) {
			String newLine = line == null ? "&cThis line is null... check your config." : line;
			for(String key : replacements.keySet()) {
				if (line == null) {
					continue;
				}
				// Writes into the caller's map, so that map must be mutable.
				if (replacements.get(key) == null){
					replacements.put(key, "null");
				}
				// The key is looked for in the original line, while the replacement is applied to
				// newLine as it is rewritten key by key.
				if(line.contains(key))
					newLine = newLine.replace(key, replacements.get(key));
			}
			lores.add(newLine);
		}
		
		return addLore(lores);
	}
	
	public boolean isEnchanted() {
		if(this.item.hasItemMeta() && this.item.getItemMeta().hasEnchants()) {
			return true;
		} else {
			return false;
		}
	}

	public Item addEnchant(int enchant, int level) {
		return addEnchant(Enchantment.getById(enchant), level);
	}
	
	public Item addEnchant(Enchantment enchant, int level) {
		this.item.addUnsafeEnchantment(enchant, level);
		return this;
	}
	
	public Item incrementEnchant(int enchant, int inc) {
		return incrementEnchant(Enchantment.getById(enchant), inc);
	}
	
	/**
	 * Unsafe enchanting lets the level go past the normal maximum. For example, a current level of
	 * 3 plus 2 gives level 5.
	 */
	public Item incrementEnchant(Enchantment enchant, int inc) {
		
		if(!this.item.containsEnchantment(enchant)) {
			this.item.addUnsafeEnchantment(enchant, inc);
		} else {
			int curLevel = this.item.getEnchantmentLevel(enchant);
			
			this.item.removeEnchantment(enchant);
			this.item.addUnsafeEnchantment(enchant, curLevel + inc);
		}

		return this;
	}
	
	public Item incrementSafeEnchant(int enchant, int inc) {
		return incrementSafeEnchant(Enchantment.getById(enchant), inc);
	}
	
	/**
	 * Caps the result at getMaxLevel(). For example, with a maximum of 4, a current level of 3
	 * plus 2 gives 4. addEnchantment throws if the enchantment does not apply to this item type.
	 */
	public Item incrementSafeEnchant(Enchantment enchant, int inc) {
		int maxLevel = enchant.getMaxLevel();
		
		if(!this.item.containsEnchantment(enchant)) {
			int level = inc > maxLevel ? maxLevel : inc;
			this.item.addEnchantment(enchant, level);
		} else {
			int curLevel = this.item.getEnchantmentLevel(enchant);
			int newLevel = curLevel + inc > maxLevel ? maxLevel : curLevel + inc;
			
			this.item.removeEnchantment(enchant);
			this.item.addEnchantment(enchant, newLevel);
		}
		
		return this;
	}
	
	public Item skull(UUID uuid) {
		return skull(Bukkit.getOfflinePlayer(uuid).getName());
	}
	
	public Item skull(String name) {
		// The cast fails with ClassCastException unless the stack's meta is SkullMeta.
		SkullMeta meta = (SkullMeta) item.getItemMeta();
		
		meta.setOwner(name);
		
		item.setItemMeta(meta);
		
		return this;
	}
	
	public ItemStack get() {
		// Returns the live stack, so changes made to it also show through this wrapper.
		return this.item;
	}

}
