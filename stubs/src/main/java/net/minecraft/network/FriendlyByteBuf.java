// Stand-in for Minecraft, not the game.
// In the game it extends netty's ByteBuf; here it wraps one.
package net.minecraft.network;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import net.minecraft.nbt.CompoundTag;

public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) { this.source = source; }

    public int readInt() { return source.readInt(); }
    public long readLong() { return source.readLong(); }
    public FriendlyByteBuf writeInt(int v) { source.writeInt(v); return this; }
    public FriendlyByteBuf writeLong(long v) { source.writeLong(v); return this; }

    // The tag goes through Java serialization, and must be the last thing in the buffer.
    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        try (ObjectOutputStream out = new ObjectOutputStream(new ByteBufOutputStream(source))) {
            out.writeObject(tag);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    public CompoundTag m_130260_() {
        try (ObjectInputStream in = new ObjectInputStream(new ByteBufInputStream(source))) {
            return (CompoundTag) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
