/*
 * A Pulse that runs the stimulus on its own HandlerThread, once at once and then again
 * intervalMillis after each run, 1000 by default. The runnable reposts itself through sendMsg,
 * which drops the post once the thread has died or the runnable is no longer the current one. Each
 * start builds a fresh thread and handler, and stop removes the callback and quits the thread.
 */
package com.yy.yylivekit.trigger;

import android.os.Handler;
import android.os.HandlerThread;

import com.yy.yylivekit.log.YLKLog;

public final class TimerPulse implements Pulse {

    private static final String TAG = "TimerPulse";
    private final String name;
    private final long intervalMillis;
    private Handler handler;
    private Runnable runnable;
    private HandlerThread thread;

    public TimerPulse(String name) {
        this(name, 1000L);
    }

    public TimerPulse(String name, long intervalMillis) {
        YLKLog.i(TAG, "TimerPulse start " + name + "-Timer");
        this.intervalMillis = intervalMillis;
        this.name = name;
    }

    @Override
    public boolean isAlive() {
        // False before the first start and after a stop that quit and cleared the thread.
        return thread == null ? false:thread.isAlive();
    }

    @Override
    public void start(final Runnable stimulus) {
        // Removes the old callback and quits the earlier thread; a new thread is made for every
        // start.
        if (runnable != null) {
            handler.removeCallbacks(runnable);
            thread.quit();
        }
        YLKLog.i(TAG, "TimerPulse start runnable = [" + stimulus + "], " + name + "-Timer");
        thread = new HandlerThread(name + "-Timer");
        thread.start();
        // Bound to the new thread's Looper; getLooper waits until that thread has prepared it.
        handler = new Handler(thread.getLooper());
        runnable = new Runnable() {
            @Override
            public void run() {
                stimulus.run();
                // The delay counts from when the stimulus returns. With a 1000 ms interval and a
                // 200 ms stimulus, runs start about 1200 ms apart.
                sendMsg(this, intervalMillis);
            }
        };
        sendMsg(runnable, 0L);
    }

    private void sendMsg(Runnable runnable, long delayMillis) {
        // Stops the chain of reposts once the thread is no longer alive, or once a later start or a
        // stop has replaced the runnable.
        if (!isAlive() || runnable != this.runnable) {
            return;
        }
        handler.postDelayed(runnable, delayMillis);
    }

    @Override
    public void stop() {
        // An exception during teardown is logged and not rethrown, and fields keep the values they
        // had reached.
        try {
            YLKLog.i(TAG, "TimerPulse remove runnable:" + runnable + ", " + name + "-Timer");
            if (handler != null) {
                handler.removeCallbacks(runnable);
                // Clearing runnable makes sendMsg drop any repost still in flight, since it no
                // longer matches.
                runnable = null;
            }
            // thread is cleared only when quit returns true, which it does once the looper has
            // been asked to stop.
            if (thread != null && thread.quit()) {

                YLKLog.i(TAG, "TimerPulse close " + name + "-Timer");
                thread = null;
            }
        } catch (Exception e) {
            YLKLog.i(TAG, "stop timePulse exception:" + e);
        }
    }
}
