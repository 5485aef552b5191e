// Stand-in for Minecraft, not the game: only what this mod and the host call.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag implements Tag {
    // Booleans are kept as bytes; a value of another kind reads as 0.
    private final Map<String, Object> values = new LinkedHashMap<>();

    public boolean m_128441_(String key) { return values.containsKey(key); }
    public CompoundTag m_128469_(String key) { return values.get(key) instanceof CompoundTag t ? t : new CompoundTag(); }
    public boolean m_128456_() { return values.isEmpty(); }
    public Set<String> m_128431_() { return values.keySet(); }
    public void m_128473_(String key) { values.remove(key); }
    public Tag m_128365_(String key, Tag tag) { return (Tag) values.put(key, tag); }
    public float m_128457_(String key) { return number(key).floatValue(); }
    public int m_128451_(String key) { return number(key).intValue(); }
    public long m_128454_(String key) { return number(key).longValue(); }
    public boolean m_128471_(String key) { return number(key).byteValue() != 0; }
    public void m_128350_(String key, float v) { values.put(key, v); }
    public void m_128405_(String key, int v) { values.put(key, v); }
    public void m_128356_(String key, long v) { values.put(key, v); }
    public void m_128379_(String key, boolean v) { values.put(key, (byte) (v ? 1 : 0)); }

    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        values.forEach((k, v) -> copy.values.put(k, v instanceof CompoundTag t ? t.m_6426_() : v));
        return copy;
    }

    private Number number(String key) { return values.get(key) instanceof Number n ? n : 0; }

    // Each entry is a kind letter, its key and its value; '.' ends the tag.
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Object v = e.getValue();
            out.writeByte(v instanceof Byte ? 'b' : v instanceof Integer ? 'i' : v instanceof Long ? 'l' : v instanceof Float ? 'f' : 'c');
            out.writeUTF(e.getKey());
            if (v instanceof Byte b) out.writeByte(b);
            else if (v instanceof Integer i) out.writeInt(i);
            else if (v instanceof Long l) out.writeLong(l);
            else if (v instanceof Float f) out.writeFloat(f);
            else ((CompoundTag) v).write(out);
        }
        out.writeByte('.');
    }

    public static CompoundTag read(DataInput in) throws IOException {
        CompoundTag tag = new CompoundTag();
        for (byte kind = in.readByte(); kind != '.'; kind = in.readByte()) {
            String key = in.readUTF();
            tag.values.put(key, switch (kind) {
                case 'b' -> in.readByte();
                case 'i' -> in.readInt();
                case 'l' -> in.readLong();
                case 'f' -> in.readFloat();
                default -> read(in);
            });
        }
        return tag;
    }
}
