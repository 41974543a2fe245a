/*
 * Declares a single method that accepts a Runnable to dispatch.
 */
package com.yy.yylivekit.threading;

public interface Dispatcher {

    void dispatch(Runnable runnable);
}
