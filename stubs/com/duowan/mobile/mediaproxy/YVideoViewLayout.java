// Stand-in for the media engine's video view layout (the real SDK can't be had here).
package com.duowan.mobile.mediaproxy;

import android.content.Context;
import android.widget.FrameLayout;

import com.yy.IMediaVideoSDK;
import com.yy.videoplayer.videoview.SoftVideoView;
import com.yy.videoplayer.videoview.SurfaceVideoView;
import com.yy.videoplayer.videoview.YSpVideoView;

/**
 * Holds at most one render view, filling the layout.
 */
public class YVideoViewLayout extends FrameLayout {

    private static volatile boolean useYYVideoLib;

    private YSpVideoView existingView;

    public YVideoViewLayout(Context context) {
        super(context);
    }

    public static void setUseYYVideoLib(boolean use) {
        useYYVideoLib = use;
    }

    public YSpVideoView getExistingView() {
        return existingView;
    }

    /**
     * The layout's own choice: a hardware view when H.264 hardware decode is on in the media
     * engine's configs (302), else a software view.
     */
    public YSpVideoView clearAndCreateNewView() {
        return clearAndCreateNewView(IMediaVideoSDK.instance().getMedia().getConfig(302) == 1 ? 1 : 0);
    }

    /**
     * Removes the old view and adds a new one: a SurfaceView of type SFHardView for hardware
     * decode (1), a software view for any other type.
     */
    public YSpVideoView clearAndCreateNewView(int decodeType) {
        removeAllVideoViews();
        if (decodeType == 1) {
            SurfaceVideoView view = new SurfaceVideoView(getContext());
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            existingView = view;
        } else {
            SoftVideoView view = new SoftVideoView(getContext());
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            existingView = view;
        }
        return existingView;
    }

    public void removeAllVideoViews() {
        removeAllViews();
        existingView = null;
    }
}
