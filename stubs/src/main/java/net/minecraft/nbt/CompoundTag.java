// Stand-in for Minecraft, not the game.
package net.minecraft.nbt;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Unlike the game's tag, this stub is Java-serializable and stores plain numbers instead of tag
 * objects.
 */
public class CompoundTag implements Tag, Serializable {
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
}
