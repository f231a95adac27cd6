// Stand-in for Minecraft's FriendlyByteBuf: a buffer written by a packet's encoder, then read back.
package net.minecraft.network;

import java.nio.ByteBuffer;
import java.util.UUID;

public class FriendlyByteBuf {
    /**
     * A fixed 2 MiB; writing past it throws, where Netty's buffer grows.
     */
    private final ByteBuffer buf = ByteBuffer.allocate(1 << 21);

    // Ends writing; what was written is then read from the start.
    public int flip() {
        buf.flip();
        return buf.limit();
    }

    public void writeInt(int v) { buf.putInt(v); }
    public void writeDouble(double v) { buf.putDouble(v); }
    public int readInt() { return buf.getInt(); }
    public double readDouble() { return buf.getDouble(); }

    public void m_130077_(UUID id) {
        buf.putLong(id.getMostSignificantBits());
        buf.putLong(id.getLeastSignificantBits());
    }

    public UUID m_130259_() { return new UUID(buf.getLong(), buf.getLong()); }

    public void m_130087_(byte[] bytes) {
        buf.putInt(bytes.length);
        buf.put(bytes);
    }

    public byte[] m_130101_(int max) {
        int length = buf.getInt();
        if (length > max) {
            throw new IllegalArgumentException("ByteArray with size " + length + " is bigger than allowed " + max);
        }
        byte[] bytes = new byte[length];
        buf.get(bytes);
        return bytes;
    }
}
