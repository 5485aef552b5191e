// Stand-in for Minecraft, not the game.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

public class Entity {
    private final EntityType<?> type;
    private final Level level;
    private final int id;
    private final Set<String> tags = new HashSet<>();
    private final CompoundTag persistentData = new CompoundTag();
    private final RandomSource random = new RandomSource();
    public double x, y, z;

    // Joins the level under the given id, as the game's entity tracking does, so that a packet can
    // name the same entity on both sides.
    public Entity(EntityType<?> type, Level level, int id) {
        this.type = type;
        this.level = level;
        this.id = id;
        level.entities.put(id, this);
    }

    public Level m_9236_() { return level; }
    public int m_19879_() { return id; }
    public EntityType<?> m_6095_() { return type; }
    public Set<String> m_19880_() { return tags; }
    public float m_20206_() { return 1.95f; }
    public RandomSource m_217043_() { return random; }
    public CompoundTag getPersistentData() { return persistentData; }
}
