// Stand-in for the server internals of Minecraft 1.12.2 (net.minecraft.server.v1_12_R1.NBTTagCompound): named
// tags whose values are ints, strings, compounds and lists of them.
package net.minecraft.server.v1_12_R1;

import java.util.LinkedHashMap;
import java.util.Map;

public class NBTTagCompound {
	final Map<String, Object> map = new LinkedHashMap<>();

	/**
	 * Takes any value; the server's compound holds NBTBase tags, set through typed setters such as
	 * setInt and setString.
	 */
	public void set(String key, Object value) {
		map.put(key, value);
	}

	public Object get(String key) {
		return map.get(key);
	}
}
