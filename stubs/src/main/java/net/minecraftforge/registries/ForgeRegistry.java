// Stand-in for Forge, not Forge.
package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> {
    private final Map<V, ResourceLocation> keys = new HashMap<>();

    public void register(ResourceLocation key, V value) { keys.put(value, key); }

    /**
     * Unknown gives null, not the default key.
     */
    public ResourceLocation getKey(V value) { return keys.get(value); }
}
