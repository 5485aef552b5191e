/*
 * Carries an entity id and a cap timestamp to the client, which stores it as
 * DamageCaps_LastCappedTime. The renderer times its 80-unit cap-shield flash from that value.
 * Decoding reads the int then the long, matching encode's order.
 */
package com.telrivio.damagecaps.network;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

public class CapHitSyncPacket {
    public final int entityId;
    public final long capTime;

    public CapHitSyncPacket(int entityId, long capTime) {
        this.entityId = entityId;
        this.capTime = capTime;
    }

    public CapHitSyncPacket(FriendlyByteBuf buffer) {
        this.entityId = buffer.readInt();
        this.capTime = buffer.readLong();
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.writeInt(this.entityId);
        buffer.writeLong(this.capTime);
    }

    /**
     * The update runs through enqueueWork on the main client thread. It does nothing without a
     * client level or when the id isn't found there. A later packet simply overwrites the earlier
     * timestamp, restarting the flash.
     */
    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            if (Minecraft.m_91087_().f_91073_ != null) {
                Entity entity = Minecraft.m_91087_().f_91073_.m_6815_(this.entityId);
                if (entity != null) {
                    entity.getPersistentData().m_128356_("DamageCaps_LastCappedTime", this.capTime);
                }
            }
        });
        context.setPacketHandled(true);
    }
}
