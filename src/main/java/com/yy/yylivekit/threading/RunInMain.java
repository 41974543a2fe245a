/*
 * Runs Runnables on the Android main thread. It runs them inline when the caller is already on
 * that thread, and otherwise posts them through one shared Handler bound to the main Looper.
 */
package com.yy.yylivekit.threading;

import android.os.Handler;
import android.os.Looper;

public final class RunInMain {

    public static void dispatch(final Runnable runnable) {
        // Compares threads, so on the main thread the runnable finishes before dispatch returns.
        boolean inMain = Thread.currentThread() == Looper.getMainLooper().getThread();
        if (inMain) {
            runnable.run();
        } else {
            HandlerHolder.mainHandler.post(runnable);
        }
    }

    /**
     * Inline on the main thread as in dispatch, and otherwise placed ahead of messages already
     * queued.
     */
    public static void dispatchAtFrontOfQueue(final Runnable runnable) {
        boolean inMain = Thread.currentThread() == Looper.getMainLooper().getThread();
        if (inMain) {
            runnable.run();
        } else {
            HandlerHolder.mainHandler.postAtFrontOfQueue(runnable);
        }
    }

    public static void removeCallbacks(Runnable runnable) {
        // Null returns before HandlerHolder is touched, so no Handler is created for it.
        if (runnable == null) {
            return;
        }

        HandlerHolder.mainHandler.removeCallbacks(runnable);
    }

    /**
     * Holder idiom: class initialization builds the Handler once, on first use.
     */
    private static class HandlerHolder {

        private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    }
}
