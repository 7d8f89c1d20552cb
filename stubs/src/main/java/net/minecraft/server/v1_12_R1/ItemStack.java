// Stand-in for the server internals of Minecraft 1.12.2 (net.minecraft.server.v1_12_R1.ItemStack): an item as the
// tags that CraftItemStack writes.
package net.minecraft.server.v1_12_R1;

public final class ItemStack {
	private final NBTTagCompound tag;

	public ItemStack(NBTTagCompound tag) {
		this.tag = tag;
	}

	public NBTTagCompound save(NBTTagCompound compound) {
		// Copies every entry of the held compound, where the server's save writes the item's id,
		// Count, Damage and tag.
		compound.map.putAll(tag.map);
		return compound;
	}
}
