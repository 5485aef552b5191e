/*
 * Sends a CapHitSyncPacket with a chosen time, then checks by client game time how long the cap
 * shield stays, and that turning enableVisualUI off hides it.
 */
package com.telrivio.damagecaps.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.telrivio.damagecaps.Config;
import com.telrivio.damagecaps.network.CapHitSyncPacket;
import com.telrivio.damagecaps.network.PacketHandler;

import host.ExampleHost;

class ClientRenderEventTest {
    /**
     * Zero damage, so each hit only moves time on and renders a frame.
     */
    private static final String HIT = "player,minecraft:stick,minecraft:player_attack,0";

    @Test
    void capShieldLastsEightyTicksFromTheCapTimeWhileTheUiIsOn(@TempDir Path dir) throws Exception {
        ExampleHost host = new ExampleHost(dir, "minecraft:zombie", 20);
        long capTime = host.clientLevel.m_46467_();
        PacketHandler.sendToTracking(host.serverMob, new CapHitSyncPacket(1, capTime));
        host.clientLevel.gameTime = capTime + 70;
        // hit adds 10 ticks before the frame, so this draws at 80 ticks, still faintly, and the
        // next frame, at 90, draws nothing.
        assertTrue(host.hit(HIT).endsWith("shields: cap_shield.png rgb(1.00, 1.00, 1.00) alpha 0.05"));
        assertTrue(host.hit(HIT).endsWith("shields:"));

        PacketHandler.sendToTracking(host.serverMob, new CapHitSyncPacket(1, host.clientLevel.m_46467_()));
        Config.enableVisualUI.set(false);
        assertTrue(host.hit(HIT).endsWith("shields:"));
    }
}
