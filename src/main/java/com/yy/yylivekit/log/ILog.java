package com.yy.yylivekit.log;

/**
 * Logging interface used in YLK.
 *
 * When use the injected [ILog], usually to include the log context(uid, topsid, subsid, ...),
 * this interface serve for it.
 */
public interface ILog {

    void verbose(final String tag, final String msg);

    void debug(final String tag, final String msg);

    void info(final String tag, final String msg);

    void warn(final String tag, final String msg);

    void error(final String tag, final String msg);

    /**
     * Variant carrying a throwable; YLKLog.e passes it through unchanged when this logger is
     * registered.
     */
    void error(final String tag, final String msg, final Throwable throwable);
}
