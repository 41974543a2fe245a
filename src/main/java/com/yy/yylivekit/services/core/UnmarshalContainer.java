package com.yy.yylivekit.services.core;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * Reads containers written by MarshalContainer.
 */
public class UnmarshalContainer {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Reads the entries of a map written by MarshalContainer.marshalMapUint16String into out. An
     * empty string value is read as "".
     */
    public static void unmarshalMapUint16String(Unpack unpack, Map<Uint16, String> out) {
        long count = unpack.popUint32().longValue();
        for (long i = 0; i < count; i++) {
            Uint16 key = unpack.popUint16();
            out.put(key, new String(unpack.popBytes(), UTF8));
        }
    }
}
