// Stand-in for the server internals of Minecraft 1.12.2 (net.minecraft.server.v1_12_R1.NBTCompressedStreamTools):
// writes a compound as gzipped NBT (int, string, list and compound tags) and reads it back.
package net.minecraft.server.v1_12_R1;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class NBTCompressedStreamTools {
	private static final int INT = 3, STRING = 8, LIST = 9, COMPOUND = 10;

	public static void a(NBTTagCompound compound, OutputStream out) throws IOException {
		try (DataOutputStream data = new DataOutputStream(new GZIPOutputStream(out))) {
			data.writeByte(COMPOUND);
			data.writeUTF("");
			write(data, compound);
		}
	}

	public static NBTTagCompound a(InputStream in) throws IOException {
		try (DataInputStream data = new DataInputStream(new GZIPInputStream(in))) {
			// The root's type and name are read and dropped unchecked; the server's reader throws
			// an IOException when the root is not a compound.
			data.readByte();
			data.readUTF();
			return (NBTTagCompound) read(data, COMPOUND);
		}
	}

	private static int type(Object value) {
		// Anything but an Integer, String or List counts as a compound here; the server's NBT also
		// has byte, short, long, float, double and array tags.
		return value instanceof Integer ? INT : value instanceof String ? STRING : value instanceof List ? LIST : COMPOUND;
	}

	private static void write(DataOutputStream out, Object value) throws IOException {
		switch (type(value)) {
		case INT:
			out.writeInt((Integer) value);
			break;
		case STRING:
			out.writeUTF((String) value);
			break;
		case LIST:
			List<?> list = (List<?>) value;
			out.writeByte(list.isEmpty() ? 0 : type(list.get(0)));
			out.writeInt(list.size());
			for (Object element : list) {
				write(out, element);
			}
			break;
		default:
			for (Map.Entry<String, Object> entry : ((NBTTagCompound) value).map.entrySet()) {
				out.writeByte(type(entry.getValue()));
				out.writeUTF(entry.getKey());
				write(out, entry.getValue());
			}
			out.writeByte(0);
		}
	}

	private static Object read(DataInputStream in, int type) throws IOException {
		switch (type) {
		case INT:
			return in.readInt();
		case STRING:
			return in.readUTF();
		case LIST:
			int elementType = in.readByte();
			List<Object> list = new ArrayList<>();
			for (int i = in.readInt(); i > 0; i--) {
				list.add(read(in, elementType));
			}
			return list;
		default:
			NBTTagCompound compound = new NBTTagCompound();
			for (int tag = in.readByte(); tag != 0; tag = in.readByte()) {
				String key = in.readUTF();
				compound.map.put(key, read(in, tag));
			}
			return compound;
		}
	}
}
