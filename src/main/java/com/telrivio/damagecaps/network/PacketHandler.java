package com.telrivio.damagecaps.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public class PacketHandler {
    private static final String PROTOCOL_VERSION = "1";
    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
        new ResourceLocation("damagecaps", "main"),
        () -> PROTOCOL_VERSION, PROTOCOL_VERSION::equals, PROTOCOL_VERSION::equals);

    /**
     * The indexes identify the messages on the wire, so both sides must register them in this
     * order.
     */
    public static void register() {
        INSTANCE.registerMessage(0, CapHitSyncPacket.class, CapHitSyncPacket::encode, CapHitSyncPacket::new, CapHitSyncPacket::handle);
        INSTANCE.registerMessage(1, AdaptationSyncPacket.class, AdaptationSyncPacket::encode, AdaptationSyncPacket::new, AdaptationSyncPacket::handle);
    }

    /**
     * Sends to every client that sees the entity, since only they draw its shields.
     */
    public static void sendToTracking(Entity entity, Object message) {
        INSTANCE.send(PacketDistributor.TRACKING_ENTITY.with(() -> entity), message);
    }
}
