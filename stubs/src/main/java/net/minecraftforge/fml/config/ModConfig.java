// Stand-in for Forge, not Forge.
package net.minecraftforge.fml.config;

import net.minecraftforge.common.ForgeConfigSpec;

public class ModConfig {
    private final Type type;
    private final ForgeConfigSpec spec;

    public ModConfig(Type type, ForgeConfigSpec spec) {
        this.type = type;
        this.spec = spec;
    }

    public ForgeConfigSpec getSpec() { return spec; }

    public enum Type { COMMON, CLIENT, SERVER }
}
