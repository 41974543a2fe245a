package com.yy.yylivekit.services.core;

import java.util.Map;

/**
 * Reads containers written by MarshalContainer.
 */
public class UnmarshalContainer {

    /**
     * Reads the entries of a map written by MarshalContainer.marshalMapUint16String into out. An
     * empty string value is read as "".
     */
    public static void unmarshalMapUint16String(Unpack unpack, Map<Uint16, String> out) {
        // Read as unsigned, so the count is never negative; a count beyond the data ends in
        // UnpackException.
        long count = unpack.popUint32().longValue();
        for (long i = 0; i < count; i++) {
            Uint16 key = unpack.popUint16();
            // A repeated key keeps its last value; out is not cleared first.
            out.put(key, unpack.popString());
        }
    }
}
