// Stand-in for the video player's hardware-decode (SurfaceView) render view (the real library can't be had here).
package com.yy.videoplayer.videoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.SurfaceView;

import com.yy.videoplayer.decoder.VideoConstant;

public class SurfaceVideoView extends SurfaceView implements YSpVideoView {

    private long streamId;
    private VideoConstant.ScaleMode scaleMode;
    private boolean vrStream;
    private IVideoInfoCallback callback;

    public SurfaceVideoView(Context context) {
        super(context);
    }

    @Override
    public ViewType getViewType() {
        return ViewType.SFHardView;
    }

    @Override
    public void setScaleMode(VideoConstant.ScaleMode mode) {
        scaleMode = mode;
    }

    @Override
    public VideoConstant.ScaleMode getScaleMode() {
        return scaleMode;
    }

    @Override
    public Bitmap getVideoScreenshot() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        return bitmap;
    }

    @Override
    public void setVrStream(boolean vr) {
        vrStream = vr;
    }

    @Override
    public boolean isVrStream() {
        return vrStream;
    }

    @Override
    public void linkToStream(long userGroupId, long streamId) {
        this.streamId = streamId;
    }

    @Override
    public void unLinkFromStream(long userGroupId, long streamId) {
        if (this.streamId == streamId) {
            this.streamId = 0;
        }
    }

    @Override
    public long getLinkedStreamId() {
        return streamId;
    }

    @Override
    public void release() {
        streamId = 0;
        callback = null;
    }

    @Override
    public void setVideoInfoCallback(IVideoInfoCallback cb) {
        callback = cb;
    }

    @Override
    public IVideoInfoCallback getVideoInfoCallback() {
        return callback;
    }
}
