// Stand-in for the protocol SDK's logger interface (the real SDK can't be had here).
package com.yyproto.report;

/**
 * A logger the app hands to the protocol SDK (YLog.registerLogger) for the SDK's log output.
 */
public interface ILog {
    void verbose(String tag, String msg);

    void debug(String tag, String msg);

    void info(String tag, String msg);

    void warn(String tag, String msg);

    void error(String tag, String msg);

    void error(String tag, String msg, Throwable t);
}
