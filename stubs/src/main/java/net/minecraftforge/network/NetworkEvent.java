// Stand-in for Forge, not Forge.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

public class NetworkEvent {
    public static class Context {
        // The host runs the client on its one thread, so the work runs at once.
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        // Nothing else would handle it here.
        public void setPacketHandled(boolean packetHandled) {}
    }
}
