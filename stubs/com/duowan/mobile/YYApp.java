// Stand-in for the media engine's app framework object (the real SDK can't be had here).
package com.duowan.mobile;

import android.content.Context;

public class YYApp {

    private static YYApp instance;

    private final Context context;

    public YYApp(Context context, Object extra, boolean flag) {
        this.context = context;
    }

    /**
     * The instance that was last started, or null.
     */
    public static synchronized YYApp getInstance() {
        return instance;
    }

    public void start() {
        synchronized (YYApp.class) {
            instance = this;
        }
    }

    public Context getContext() {
        return context;
    }
}
