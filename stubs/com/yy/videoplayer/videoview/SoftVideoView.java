// Stand-in for the video player's software-decode render view (the real library can't be had here).
package com.yy.videoplayer.videoview;

import android.content.Context;
import android.view.View;

public class SoftVideoView extends View implements YSpVideoView {

    private final State state = new State();

    public SoftVideoView(Context context) {
        super(context);
    }

    @Override
    public ViewType getViewType() {
        return ViewType.SoftView;
    }

    @Override
    public State state() {
        return state;
    }
}
