package com.yy.yylivekit.services.core;

/**
 * An unsigned 32-bit value, written as 4 bytes. Java has no unsigned int, so the raw bits are
 * kept in an int: intValue() gives them back as they are, longValue() as the unsigned number
 * (a raw -1 is 4294967295).
 */
public class Uint32 {

    /**
     * equals and hashCode are not overridden: two Uint32 with the same value are different
     * objects, so compare intValue() or longValue().
     */
    private final int value;

    private Uint32(int value) {
        this.value = value;
    }

    /**
     * Reads the bits of v as an unsigned value, e.g. a protobuf uid, cid or sid.
     */
    public static Uint32 toUInt(int v) {
        return new Uint32(v);
    }

    public int intValue() {
        return value;
    }

    public long longValue() {
        return value & 0xFFFFFFFFL;
    }

    @Override
    public String toString() {
        return String.valueOf(longValue());
    }
}
