// Stand-in for the video player's log registry (the real library can't be had here).
package com.yy.videoplayer.utils;

public class YMFLog {

    private static volatile ILog logger;

    public static void registerLogger(ILog l) {
        logger = l;
    }

    public static ILog getLogger() {
        return logger;
    }
}
