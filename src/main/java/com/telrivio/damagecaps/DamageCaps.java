package com.telrivio.damagecaps;

import com.telrivio.damagecaps.network.PacketHandler;

import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;

/**
 * The mod class Forge constructs: registers the config file and the network channel.
 */
@Mod("damagecaps")
@Mod.EventBusSubscriber(modid = "damagecaps", bus = Mod.EventBusSubscriber.Bus.MOD)
public class DamageCaps {

    public DamageCaps() {
        // A COMMON config is the file config/damagecaps-common.toml.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, Config.SPEC);
        PacketHandler.register();
    }

    /**
     * Takes both Loading and Reloading, so the override maps follow every edit of the file.
     */
    @SubscribeEvent
    public static void onConfigLoad(ModConfigEvent event) {
        if (event.getConfig().getSpec() == Config.SPEC) {
            Config.bake();
        }
    }
}
