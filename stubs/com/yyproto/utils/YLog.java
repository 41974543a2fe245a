// Stand-in for the protocol SDK's log registry (the real SDK can't be had here).
package com.yyproto.utils;

import com.yyproto.report.ILog;

/**
 * Keeps the logger the app registers for the protocol SDK's output.
 */
public class YLog {
    private static volatile ILog logger;

    public static void registerLogger(ILog l) {
        logger = l;
    }
}
