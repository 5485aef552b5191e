// Stand-in for Forge, not Forge: only what this mod and the host call.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Message<M>(Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final Map<Integer, Message<?>> messages = new HashMap<>();

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        messages.put(index, new Message<>(type, encoder, decoder, handler));
    }

    // The message goes through bytes, led by its index, and the client side decodes and handles it.
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        messages.forEach((index, m) -> {
            if (m.type() == message.getClass()) {
                buffer.writeInt(index);
                ((Message<M>) m).encoder().accept(message, buffer);
            }
        });
        receive(messages.get(buffer.readInt()), buffer);
    }

    private static <M> void receive(Message<M> m, FriendlyByteBuf buffer) {
        NetworkEvent.Context context = new NetworkEvent.Context();
        m.handler().accept(m.decoder().apply(buffer), () -> context);
    }
}
