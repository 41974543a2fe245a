// Stand-in for the video player's render view (the real library can't be had here).
package com.yy.videoplayer.videoview;

import android.graphics.Bitmap;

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

    ViewType getViewType();

    void setScaleMode(VideoConstant.ScaleMode mode);

    VideoConstant.ScaleMode getScaleMode();

    /**
     * A bitmap of the view's size (at least 1x1) in one solid colour.
     */
    Bitmap getVideoScreenshot();

    void setVrStream(boolean vr);

    boolean isVrStream();

    void linkToStream(long userGroupId, long streamId);

    /**
     * Unlinks only when streamId is the linked one.
     */
    void unLinkFromStream(long userGroupId, long streamId);

    /**
     * The linked stream id, 0 when none.
     */
    long getLinkedStreamId();

    void release();

    void setVideoInfoCallback(IVideoInfoCallback cb);

    IVideoInfoCallback getVideoInfoCallback();
}
