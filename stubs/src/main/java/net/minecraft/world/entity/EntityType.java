// Stand-in for Minecraft, not the game.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.tags.TagKey;

public class EntityType<T extends Entity> {
    /**
     * Tags live here, not in registries.
     */
    public final Set<TagKey<EntityType<?>>> tags = new HashSet<>();

    public boolean m_204039_(TagKey<EntityType<?>> tag) { return tags.contains(tag); }
}
