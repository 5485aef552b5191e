package com.telrivio.damagecaps.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.telrivio.damagecaps.Config;
import com.telrivio.damagecaps.network.AdaptationSyncPacket;
import com.telrivio.damagecaps.network.CapHitSyncPacket;
import com.telrivio.damagecaps.network.PacketHandler;

import host.ExampleHost;
import net.minecraft.nbt.CompoundTag;

// The shields' state reaches the client mob through the channel's two packets, as the server sends it.
class ClientRenderEventTest {
    private static final String STICK_HIT = "player,minecraft:stick,minecraft:player_attack,0";

    private static String shields(String line) {
        return line.substring(line.indexOf("shields:"));
    }

    @Test
    void capShieldLastsEightyTicksFromTheCapTime(@TempDir Path dir) throws Exception {
        ExampleHost host = new ExampleHost(dir, "minecraft:zombie", 20);
        long capTime = host.clientLevel.m_46467_();
        PacketHandler.sendToTracking(host.serverMob, new CapHitSyncPacket(1, capTime));

        // Ten ticks after the cap the shield is fully red.
        assertEquals("shields: cap_shield.png rgb(1.00, 0.00, 0.00) alpha 1.00", shields(host.hit(STICK_HIT)));
        host.clientLevel.gameTime = capTime + 70;
        assertTrue(host.hit(STICK_HIT).endsWith("shields: cap_shield.png rgb(1.00, 1.00, 1.00) alpha 0.05"));
        assertEquals("shields:", shields(host.hit(STICK_HIT)));
    }

    @Test
    void adaptationShieldShowsForTheHeldItemOnly(@TempDir Path dir) throws Exception {
        ExampleHost host = new ExampleHost(dir, "minecraft:zombie", 20);
        CompoundTag entry = new CompoundTag();
        entry.m_128350_("CurrentAdaptation", 1.0f);
        entry.m_128350_("MaxAdaptation", 1.0f);
        entry.m_128356_("LastHitTime", host.clientLevel.m_46467_());
        entry.m_128405_("ResetTimer", 400);
        CompoundTag adaptation = new CompoundTag();
        adaptation.m_128365_("minecraft:stick|main", entry);
        PacketHandler.sendToTracking(host.serverMob, new AdaptationSyncPacket(1, adaptation));

        assertTrue(shields(host.hit(STICK_HIT)).startsWith("shields: exclamation_mark_shield.png rgb(1.00, 0.00, 0.00)"));
        assertTrue(shields(host.hit("player,minecraft:iron_sword,minecraft:player_attack,0")).startsWith("shields: question_mark_shield.png rgb(1.00, 1.00, 1.00)"));

        Config.enableVisualUI.set(false);
        PacketHandler.sendToTracking(host.serverMob, new CapHitSyncPacket(1, host.clientLevel.m_46467_()));
        assertEquals("shields:", shields(host.hit(STICK_HIT)));
    }
}
