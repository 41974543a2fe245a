// Stand-in for the video player's render view (the real library can't be had here).
package com.yy.videoplayer.videoview;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.yy.videoplayer.decoder.VideoConstant;

/**
 * A render view. SurfaceVideoView (a SurfaceView, hardware decode) and SoftVideoView (a plain
 * View, software decode) implement it. Nothing is decoded here: a view only remembers what it is
 * given, and its screenshot is a placeholder in one solid colour.
 */
public interface YSpVideoView {

    enum ViewType {
        SFHardView,
        TXHardView,
        SoftView
    }

    /** What a view remembers. */
    class State {
        long streamId;
        VideoConstant.ScaleMode scaleMode;
        boolean vrStream;
        IVideoInfoCallback callback;
    }

    ViewType getViewType();

    State state();

    default void setScaleMode(VideoConstant.ScaleMode mode) {
        state().scaleMode = mode;
    }

    /**
     * A bitmap of the view's size (at least 1x1) in one solid colour.
     */
    default Bitmap getVideoScreenshot() {
        View view = (View) this;
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        return bitmap;
    }

    default void setVrStream(boolean vr) {
        state().vrStream = vr;
    }

    default void linkToStream(long userGroupId, long streamId) {
        state().streamId = streamId;
    }

    /**
     * Unlinks only when streamId is the linked one.
     */
    default void unLinkFromStream(long userGroupId, long streamId) {
        if (state().streamId == streamId) {
            state().streamId = 0;
        }
    }

    /**
     * The linked stream id, 0 when none.
     */
    default long getLinkedStreamId() {
        return state().streamId;
    }

    default void release() {
        state().streamId = 0;
        state().callback = null;
    }

    default void setVideoInfoCallback(IVideoInfoCallback cb) {
        state().callback = cb;
    }
}
