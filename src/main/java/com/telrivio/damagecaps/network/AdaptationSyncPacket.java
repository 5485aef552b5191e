/*
 * Carries an entity id and a full adaptation compound to the client, which swaps it in as that
 * entity's DamageCaps_Adaptation tag for the shield renderer to read. Decoding reads the int and
 * then the compound, the same order that encode writes them.
 */
package com.telrivio.damagecaps.network;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

public class AdaptationSyncPacket {
    public final int entityId;
    public final CompoundTag adaptationData;

    public AdaptationSyncPacket(int entityId, CompoundTag adaptationData) {
        this.entityId = entityId;
        this.adaptationData = adaptationData;
    }

    public AdaptationSyncPacket(FriendlyByteBuf buffer) {
        this.entityId = buffer.readInt();
        this.adaptationData = buffer.m_130260_();
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.writeInt(this.entityId);
        buffer.m_130079_(this.adaptationData);
    }

    /**
     * The replacement runs via enqueueWork, which Forge runs on the main client thread rather than
     * the network thread. It is skipped when no client level exists or the id is unknown there.
     * The previous map is overwritten wholesale, not merged.
     */
    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            if (Minecraft.m_91087_().f_91073_ != null) {
                Entity entity = Minecraft.m_91087_().f_91073_.m_6815_(this.entityId);
                if (entity != null) {
                    entity.getPersistentData().m_128365_("DamageCaps_Adaptation", this.adaptationData);
                }
            }
        });
        context.setPacketHandled(true);
    }
}
