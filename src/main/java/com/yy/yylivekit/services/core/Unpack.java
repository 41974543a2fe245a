package com.yy.yylivekit.services.core;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * Reads back what a Pack wrote, in the same order and layout (little-endian; byte arrays and
 * strings carry a Uint32 length). Each pop moves past what it read. Running out of bytes throws
 * UnpackException.
 */
public class Unpack {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * The bytes being read: position is the next unread byte, limit the end of the data.
     */
    protected final ByteBuffer buffer;

    public Unpack(byte[] data) {
        this(data, 0, data.length);
    }

    /**
     * Reads length bytes of data, starting at offset.
     */
    public Unpack(byte[] data, int offset, int length) {
        // wrap sets position to offset and limit to offset + length, so remaining() counts only
        // this slice.
        buffer = ByteBuffer.wrap(data, offset, length).order(ByteOrder.LITTLE_ENDIAN);
    }

    public Uint16 popUint16() {
        need(2);
        // getShort is signed; the mask gives 0..65535.
        return new Uint16(buffer.getShort() & 0xFFFF);
    }

    public Uint32 popUint32() {
        need(4);
        return Uint32.toUInt(buffer.getInt());
    }

    /**
     * Reads a Uint32 length, then that many bytes.
     */
    public byte[] popBytes() {
        // Kept as a long so a length above 2^31-1 cannot turn negative; the check runs before any
        // allocation, so a bad length throws instead of allocating.
        long length = popUint32().longValue();
        if (length > buffer.remaining()) {
            throw new UnpackException("byte array of " + length + " bytes, only "
                    + buffer.remaining() + " left");
        }
        // The check above keeps length within remaining(), so the cast to int cannot overflow.
        byte[] data = new byte[(int) length];
        buffer.get(data);
        return data;
    }

    /**
     * A UTF-8 string with a Uint32 byte length before it; a zero length gives "".
     */
    public String popString() {
        // The String constructor replaces malformed UTF-8 and does not report it.
        return new String(popBytes(), UTF8);
    }

    /**
     * A copy of the bytes not read yet; the read position does not move.
     */
    public byte[] toArray() {
        byte[] data = new byte[buffer.remaining()];
        // duplicate() has its own position, so reading through it leaves this buffer's position
        // where it was.
        buffer.duplicate().get(data);
        return data;
    }

    private void need(int size) {
        if (buffer.remaining() < size) {
            throw new UnpackException("need " + size + " bytes, only " + buffer.remaining() + " left");
        }
    }
}
