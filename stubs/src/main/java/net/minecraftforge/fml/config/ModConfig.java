// Stand-in for Forge, not Forge.
package net.minecraftforge.fml.config;

import net.minecraftforge.common.ForgeConfigSpec;

public class ModConfig {
    private final ForgeConfigSpec spec;

    // The host has only the COMMON config, so the type needs no keeping.
    public ModConfig(Type type, ForgeConfigSpec spec) { this.spec = spec; }

    public ForgeConfigSpec getSpec() { return spec; }

    public enum Type { COMMON }
}
