package com.yy.yylivekit.services.core;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * Writes containers into a Pack; UnmarshalContainer reads them back.
 */
public class MarshalContainer {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * The entry count as a Uint32, then each entry as a Uint16 key and a string (Uint32 byte
     * length and UTF-8 bytes). A null value is written as an empty string.
     */
    public static void marshalMapUint16String(Pack pack, Map<Uint16, String> map) {
        // Example: {1:"ab"} gives 01 00 00 00, 01 00, 02 00 00 00, 61 62, which is 12 bytes. An
        // empty map gives only the four count bytes.
        pack.push(Uint32.toUInt(map.size()));
        for (Map.Entry<Uint16, String> entry : map.entrySet()) {
            String value = entry.getValue();
            pack.push(entry.getKey());
            // null and "" write the same bytes, so a round trip cannot tell them apart.
            pack.push((value == null ? "" : value).getBytes(UTF8));
        }
    }
}
