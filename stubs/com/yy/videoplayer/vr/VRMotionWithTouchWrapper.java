// Stand-in for the video player's VR motion and touch controller (the real library can't be had here).
package com.yy.videoplayer.vr;

import android.content.Context;

public class VRMotionWithTouchWrapper {

    private final Context context;

    public VRMotionWithTouchWrapper(Context ctx) {
        this.context = ctx;
    }

    public Context getContext() {
        return context;
    }
}
