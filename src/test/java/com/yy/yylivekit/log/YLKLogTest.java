/*
 * Checks that YLKLog sends every level to a registered ILog unchanged and falls back to
 * android.util.Log, read through Robolectric's ShadowLog, when none is registered. It also checks
 * that YLKLive installs one logger in two SDK log registries, so SDK output follows the same
 * route.
 */
package com.yy.yylivekit.log;

import com.yy.videoplayer.utils.YMFLog;
import com.yy.yylivekit.YLKLive;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class YLKLogTest {

    /**
     * Each recorder call appends one line: a level letter, the tag and the message.
     */
    private final List<String> lines = new ArrayList<>();

    private final ILog recorder = new ILog() {
        public void verbose(String tag, String msg) { lines.add("V " + tag + " " + msg); }
        public void debug(String tag, String msg) { lines.add("D " + tag + " " + msg); }
        public void info(String tag, String msg) { lines.add("I " + tag + " " + msg); }
        public void warn(String tag, String msg) { lines.add("W " + tag + " " + msg); }
        public void error(String tag, String msg) { lines.add("E " + tag + " " + msg); }
        // Appends the throwable's message so the test can see the exception reached the logger.
        public void error(String tag, String msg, Throwable t) { lines.add("E " + tag + " " + msg + " " + t.getMessage()); }
    };

    /**
     * Registration is static, so clearing it here keeps the recorder from catching logs in later
     * tests.
     */
    @After
    public void unregister() {
        YLKLog.registerLogger(null);
    }

    // A registered ILog gets every level unchanged; without one, lines go to android.util.Log.
    @Test
    public void logsGoToTheRegisteredLoggerElseAndroidLog() {
        YLKLog.registerLogger(recorder);
        YLKLog.v("T", "v");
        YLKLog.d("T", "d");
        // Given an object instead of a tag, the line is expected under "[YLK]YLKLogTest", the
        // prefix followed by the class's simple name.
        YLKLog.i(this, "i");
        YLKLog.w("T", "w");
        YLKLog.e("T", "e");
        YLKLog.e("T", "x", new IllegalStateException("boom"));
        assertEquals(List.of("V T v", "D T d", "I [YLK]YLKLogTest i", "W T w", "E T e", "E T x boom"), lines);

        YLKLog.registerLogger(null);
        YLKLog.w("Plain", "to android");
        YLKLog.e("Plain", "trace", new IllegalStateException("boom"));
        // Still six lines shows nothing reached the recorder once it was unregistered.
        assertEquals(6, lines.size());
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("Plain");
        assertEquals("to android", items.get(0).msg);
        // The throwable variant is expected to write several entries under the tag, the third
        // containing "Start StackTrace".
        assertTrue(items.size() > 3);
        assertTrue(items.get(2).msg.contains("Start StackTrace"));
    }

    // YLKLive hands its logger to the SDKs' log registries, and what the SDKs log there follows YLKLog's route.
    @Test
    public void sdkLogsFollowTheKitLogger() {
        YLKLog.Logger logger = YLKLive.instance().getLogger();
        assertSame(logger, com.duowan.mobile.utils.YLog.getLogger());
        assertSame(logger, YMFLog.getLogger());
        YLKLog.registerLogger(recorder);
        // The recorder is registered after the SDK loggers were installed, yet it receives their
        // calls.
        com.duowan.mobile.utils.YLog.getLogger().info("Media", "hello");
        YMFLog.getLogger().warn("Player", "careful");
        assertEquals(List.of("I Media hello", "W Player careful"), lines);
    }
}
