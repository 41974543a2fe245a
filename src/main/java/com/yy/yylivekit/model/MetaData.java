/*
 * A HashMap from Short keys to Integer values under its own type name; each constructor only
 * forwards to the matching HashMap constructor.
 */
package com.yy.yylivekit.model;

import java.util.HashMap;
import java.util.Map;

public class MetaData extends HashMap<Short, Integer> {
    public MetaData(int initialCapacity, float loadFactor) {
        super(initialCapacity, loadFactor);
    }

    public MetaData(int initialCapacity) {
        super(initialCapacity);
    }

    public MetaData() {
        super();
    }

    public MetaData(Map<? extends Short, ? extends Integer> m) {
        super(m);
    }
}
