// Stand-in for the video player's hardware-decode (SurfaceView) render view (the real library can't be had here).
package com.yy.videoplayer.videoview;

import android.content.Context;
import android.view.SurfaceView;

public class SurfaceVideoView extends SurfaceView implements YSpVideoView {

    private final State state = new State();

    public SurfaceVideoView(Context context) {
        super(context);
    }

    @Override
    public ViewType getViewType() {
        return ViewType.SFHardView;
    }

    @Override
    public State state() {
        return state;
    }
}
