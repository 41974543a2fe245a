/*
 * Drives a Runnable from start until stop and reports whether it is alive.
 */
package com.yy.yylivekit.trigger;

public interface Pulse {

    void start(Runnable runnable);

    void stop();

    boolean isAlive();
}
