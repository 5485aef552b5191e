// Stand-in for Minecraft, not the game.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

/**
 * A class here; in the game Holder is an interface.
 */
public class Holder<T> {
    private final ResourceKey<T> key;

    public Holder(ResourceKey<T> key) { this.key = key; }

    public Optional<ResourceKey<T>> m_203543_() { return Optional.ofNullable(key); }
}
