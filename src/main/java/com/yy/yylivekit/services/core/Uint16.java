package com.yy.yylivekit.services.core;

/**
 * An unsigned 16-bit value (0..65535), written as 2 bytes. Equal values are equal objects, so it
 * can key a map.
 */
public class Uint16 {

    private final int value;

    public Uint16(int value) {
        // Keeps the low 16 bits: 70000 becomes 4464 and -1 becomes 65535.
        this.value = value & 0xFFFF;
    }

    public int intValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return value == ((Uint16) o).value;
    }

    @Override
    public int hashCode() {
        // The value itself, which matches equals.
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
