// Stand-in for the media engine's log registry (the real SDK can't be had here).
package com.duowan.mobile.utils;

import com.yyproto.report.ILog;

public class YLog {

    private static volatile ILog logger;

    public static void registerLogger(ILog l) {
        logger = l;
    }

    public static ILog getLogger() {
        return logger;
    }
}
