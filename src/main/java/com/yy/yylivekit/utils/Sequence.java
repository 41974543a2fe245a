/*
 * Hands out increasing sequence numbers shared across the process: 100000001 first, then
 * 100000002, and so on, with AtomicLong giving concurrent callers distinct values.
 */
package com.yy.yylivekit.utils;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 序号生成器
 */
public class Sequence {

    private static AtomicLong value;

    static {
        value = new AtomicLong(1);
    }

    public static long next() {
        return 100000000L + value.getAndAdd(1);
    }
}
