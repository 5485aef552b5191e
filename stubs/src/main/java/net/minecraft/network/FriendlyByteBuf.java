// Stand-in for Minecraft, not the game: only what this mod and the host call.
// In the game it extends netty's ByteBuf; here it wraps one.
package net.minecraft.network;

import java.io.IOException;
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

    // A null tag is written as a single false, and read back as null.
    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        try (ByteBufOutputStream out = new ByteBufOutputStream(source)) {
            out.writeBoolean(tag != null);
            if (tag != null) tag.write(out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    public CompoundTag m_130260_() {
        try (ByteBufInputStream in = new ByteBufInputStream(source)) {
            return in.readBoolean() ? CompoundTag.read(in) : null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
