// Stand-in for the media engine's collection helpers (the real SDK can't be had here).
package com.duowan.mobile.utils;

public class FP {

    public static <T> boolean empty(T[] a) {
        return a == null || a.length == 0;
    }
}
