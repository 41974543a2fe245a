package com.yy.yylivekit.services.core;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Writes values into a growing byte array, read back by Unpack in the same order.
 * <p>
 * Layout (little-endian): Uint16 is 2 bytes, Uint32 is 4 bytes, a byte array is its length as a
 * Uint32 followed by the bytes. pushNoTag writes bytes with no length before them.
 */
public class Pack {

    /**
     * Starts at 64 bytes; ensureRoom grows it before every write, so a put never overflows.
     */
    private ByteBuffer buffer = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);

    public Pack() {
    }

    public Pack push(Uint16 value) {
        ensureRoom(2);
        buffer.putShort((short) value.intValue());
        return this;
    }

    public Pack push(Uint32 value) {
        ensureRoom(4);
        buffer.putInt(value.intValue());
        return this;
    }

    /**
     * Writes the length as a Uint32, then the bytes; Unpack.popBytes reads it back.
     */
    public Pack push(byte[] data) {
        push(Uint32.toUInt(data.length));
        return pushNoTag(data);
    }

    /**
     * Writes the bytes as they are, with no length before them.
     */
    public Pack pushNoTag(byte[] data) {
        ensureRoom(data.length);
        buffer.put(data);
        return this;
    }

    /**
     * Everything written so far, as a new array.
     */
    public byte[] toBytes() {
        // The backing array is larger than what was written; only the first position() bytes are
        // data.
        return Arrays.copyOf(buffer.array(), buffer.position());
    }

    private void ensureRoom(int size) {
        if (buffer.remaining() >= size) {
            return;
        }
        // Doubles, or grows to exactly what is needed when doubling is not enough: at position 60
        // of 64, 10 more bytes give 128 and 200 more give 260.
        int capacity = Math.max(buffer.capacity() * 2, buffer.position() + size);
        // A newly allocated ByteBuffer is big-endian, so the order must be set again.
        ByteBuffer bigger = ByteBuffer.allocate(capacity).order(ByteOrder.LITTLE_ENDIAN);
        // flip limits the copy to the bytes written; after the put, the new buffer's position is
        // where writing continues.
        buffer.flip();
        bigger.put(buffer);
        buffer = bigger;
    }
}
