package com.yy.yylivekit;

import android.content.Context;
import android.os.Looper;

import com.yy.livekit.protocol.nano.StreamCliMsg2C;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: start the kit as an app does, run the main looper until something holds, and
 * build the streams an anchor publishes at the service stand-in.
 */
public final class Kit {

    /**
     * Defaults for stream(); tests that join another channel overwrite cid and sid.
     */
    public static final long TOP = 1000;
    public static final long SUB = 2000;
    public static final int ANCHOR = 30001;

    public static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /** YLKEngine.init, then waits until the svc channel is Ready. */
    public static void start() throws Exception {
        YLKEngine.init(ctx(), "TestApp", "testbuz", 1, 2, "/data/plugins");
        // 2 is the Ready state this waits for; an unreachable server leaves it at 1.
        waitFor("svc ready", () -> YLKEngine.getLive().getSvcState() == 2);
    }

    /**
     * Runs the main looper until the condition holds; the stand-ins and the library answer from
     * their own threads and from posted tasks.
     */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // The 10 s limit is wall-clock time, because answers come from other threads as well as
        // from looper tasks.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Runs the posted tasks due now, then sleeps 5 ms so other threads can answer before
            // the next check.
            idle();
            Thread.sleep(5);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the main looper's clock on, running what falls due. */
    public static void idleFor(long millis) {
        // Moves the looper's clock forward, so delayed tasks run without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** An audience (mixed, mix 3) video stream of pair 1. */
    public static StreamCliMsg2C.StreamInfo mixedVideo(String name, int rate) {
        StreamCliMsg2C.StreamInfo s = stream(name, 2, 3);
        // Only the rate varies; the resolution is fixed at 1280x720 and 24 fps.
        s.json = "{\"rate\":" + rate + ",\"encoderType\":100,\"width\":1280,\"height\":720,\"fps\":24}";
        return s;
    }

    /** An audience (mixed, mix 3) audio stream of pair 1. */
    public static StreamCliMsg2C.StreamInfo mixedAudio(String name) {
        return stream(name, 1, 3);
    }

    /** A stream of the given type (1 audio, 2 video, 3/5 group) and mix, anchor ANCHOR, pair 1. */
    public static StreamCliMsg2C.StreamInfo stream(String name, int type, int mix) {
        StreamCliMsg2C.StreamInfo s = new StreamCliMsg2C.StreamInfo();
        s.streamName = name;
        // streamGroup is set equal to the stream name.
        s.streamGroup = name;
        s.appid = 10;
        s.uid = ANCHOR;
        // The long channel constants are narrowed to the int fields; 1000 and 2000 fit.
        s.cid = (int) TOP;
        s.sid = (int) SUB;
        s.type = type;
        s.mix = mix;
        s.audioVideoGroup = 1;
        return s;
    }
}
