/*
 * Routes SDK log calls at five levels to one process-wide ILog when one is registered, and to
 * android.util.Log when none is. Each level has two overloads: one takes a tag, and one takes an
 * object, builds the tag "[YLK]" plus that object's simple class name, and re-enters the tag
 * overload. The nested Logger and YMFLogger classes adapt other libraries' logging interfaces onto
 * these same static methods, so their output follows the same registered-or-default choice. The
 * registered logger is a single unsynchronized static field, and passing null to registerLogger
 * clears it.
 */
package com.yy.yylivekit.log;

import android.util.Log;

/**
 * Delegate the logging output to the registered [ILog] instance.
 *
 * If not such instance registered, use [Log] instead.
 *
 * See the guide in [ILog] if you want to inject custom logging handling.
 */
public final class YLKLog {

    private static final String TAG = "[YLK]";

    /**
     * The one sink checked on every call; while it is null, output goes to android.util.Log. Only
     * registerLogger sets it.
     */
    private static ILog yLKLogger;

    /**
     * Replaces any earlier logger, and passing null makes later calls fall back to
     * android.util.Log.
     */
    public static void registerLogger(ILog logger) {
        yLKLogger = logger;
    }

    public static void v(final String tag, final String msg) {
        if (yLKLogger != null) {
            yLKLogger.verbose(tag, msg);
        } else {
            Log.v(tag, msg);
        }
    }

    /**
     * For an object of class Foo the tag becomes "[YLK]Foo"; obj must be non-null because getClass
     * is called on it.
     */
    public static void v(final Object obj, final String msg) {
        YLKLog.v(TAG + obj.getClass().getSimpleName(), msg);
    }

    public static void d(final String tag, final String msg) {
        if (yLKLogger != null) {
            yLKLogger.debug(tag, msg);
        } else {
            Log.d(tag, msg);
        }
    }

    public static void d(final Object obj, final String msg) {
        YLKLog.d(TAG + obj.getClass().getSimpleName(), msg);
    }

    public static void i(final String tag, final String msg) {
        if (yLKLogger != null) {
            yLKLogger.info(tag, msg);
        } else {
            Log.i(tag, msg);
        }
    }

    public static void i(final Object obj, final String msg) {
        YLKLog.i(TAG + obj.getClass().getSimpleName(), msg);
    }

    public static void w(final String tag, final String msg) {
        if (yLKLogger != null) {
            yLKLogger.warn(tag, msg);
        } else {
            Log.w(tag, msg);
        }
    }

    public static void w(final Object obj, final String msg) {
        YLKLog.w(TAG + obj.getClass().getSimpleName(), msg);
    }

    public static void e(final String tag, final String msg) {
        if (yLKLogger != null) {
            yLKLogger.error(tag, msg);
        } else {
            Log.e(tag, msg);
        }
    }

    /**
     * Without a registered logger, throwable must be non-null: the message and the throwable are
     * logged, then its frames one per line.
     */
    public static void e(final String tag, final String msg, final Throwable throwable) {
        if (yLKLogger != null) {
            yLKLogger.error(tag, msg, throwable);
        } else {
            // This path passes no throwable to Log.e, so the throwable's toString is appended to
            // the message after a space, and the frames are printed separately below.
            Log.e(tag, msg + " " + throwable);
            printStackTraces(tag, throwable.getStackTrace());
        }
    }

    public static void e(final Object obj, final String msg) {
        YLKLog.e(TAG + obj.getClass().getSimpleName(), msg);
    }

    /**
     * Adapter for libraries that expect their own ILog type; each method forwards to the matching
     * static level, so those libraries' logs also reach the registered logger or android.util.Log.
     */
    public static class Logger implements com.yyproto.report.ILog, com.yy.videoplayer.utils.ILog {

        @Override
        public void verbose(String tag, String msg) {
            YLKLog.v(tag, msg);
        }

        @Override
        public void debug(String tag, String msg) {
            YLKLog.d(tag, msg);
        }

        @Override
        public void info(String tag, String msg) {
            YLKLog.i(tag, msg);
        }

        @Override
        public void warn(String tag, String msg) {
            YLKLog.w(tag, msg);
        }

        @Override
        public void error(String tag, String msg) {
            YLKLog.e(tag, msg);
        }

        @Override
        public void error(String tag, String msg, Throwable t) {
            YLKLog.e(tag, msg, t);
        }
    }

    /**
     * Does the same forwarding as Logger, but for the media framework's ILog type.
     */
    public static class YMFLogger implements com.yy.mediaframework.utils.ILog {
        @Override
        public void verbose(String tag, String msg) {
            YLKLog.v(tag, msg);
        }

        @Override
        public void debug(String tag, String msg) {
            YLKLog.d(tag, msg);
        }

        @Override
        public void info(String tag, String msg) {
            YLKLog.i(tag, msg);
        }

        @Override
        public void warn(String tag, String msg) {
            YLKLog.w(tag, msg);
        }

        @Override
        public void error(String tag, String msg) {
            YLKLog.e(tag, msg);
        }

        @Override
        public void error(String tag, String msg, Throwable t) {
            YLKLog.e(tag, msg, t);
        }
    }

    /**
     * Writes each frame as its own Log.e line between a start marker line and an end marker line;
     * an empty array yields only the two markers.
     */
    private static void printStackTraces(String tag, StackTraceElement[] stackTrace) {
        Log.e(tag, "------------------Start StackTrace------------------");

        for (StackTraceElement element : stackTrace) {
            Log.e(tag, element.toString());
        }
        Log.e(tag, "------------------ End StackTrace ------------------");
    }
}
