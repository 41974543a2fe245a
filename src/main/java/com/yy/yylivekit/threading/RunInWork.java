/*
 * Posts Runnables to one background HandlerThread named ylk_work_thread. The thread is started on
 * the first dispatch and never quit in this class. Tasks run one at a time, in the order they were
 * posted.
 */
package com.yy.yylivekit.threading;

import android.os.Handler;
import android.os.HandlerThread;

public class RunInWork {

    public static void dispatch(Runnable runnable) {
        Holder.workHandler.post(runnable);
    }

    private static class Holder {
        /**
         * getLooper waits until the started thread has prepared its Looper.
         */
        private static final Handler workHandler = new Handler(WorkHandlerThread.instance().getLooper());
    }

    private static class WorkHandlerThread extends HandlerThread {

        WorkHandlerThread() {
            super("ylk_work_thread");
            // Started in the constructor, so the shared instance is always running before its
            // Looper is requested.
            start();
        }

        private static class Holder {
            private static final WorkHandlerThread instance = new WorkHandlerThread();
        }

        public static WorkHandlerThread instance() {
            return Holder.instance;
        }
    }
}
