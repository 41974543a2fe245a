// Stand-in for the handler framework's handler (the real framework can't be had here).
package com.yy.mobile;

import android.os.Handler;
import android.os.Looper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A Handler whose @MessageHandler methods receive protocol SDK events once it is added to
 * YYHandlerMgr; they run on this handler's looper.
 */
public class YYHandler extends Handler {

    public YYHandler(Looper looper) {
        super(looper);
    }

    /**
     * Marks a method taking one event, called for the events whose message number is message().
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface MessageHandler {
        int message();
    }
}
