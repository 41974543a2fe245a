// Stand-in for the video player's logger interface (the real library can't be had here).
package com.yy.videoplayer.utils;

public interface ILog {
    void verbose(String tag, String msg);

    void debug(String tag, String msg);

    void info(String tag, String msg);

    void warn(String tag, String msg);

    void error(String tag, String msg);

    void error(String tag, String msg, Throwable t);
}
