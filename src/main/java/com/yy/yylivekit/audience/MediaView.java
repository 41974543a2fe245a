/*
 * Hosts a YVideoViewLayout and, while linked, one video view bound to a media stream. link clears
 * the layout and creates a fresh view, registers it with the shared media SDK, binds it to the
 * stream id and reapplies the last requested z-order flags. unlink unbinds, unregisters and
 * releases that view, empties the layout and clears the stream id. Scale, VR mode, info callback
 * and screenshot act on the current view only, so before link or after unlink they do nothing or
 * return null. The z-order flags alone are remembered across links.
 */
package com.yy.yylivekit.audience;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.duowan.mobile.mediaproxy.YVideoViewLayout;
import com.yy.IMediaVideo;
import com.yy.IMediaVideoSDK;
import com.yy.videoplayer.decoder.VideoConstant;
import com.yy.videoplayer.videoview.IVideoInfoCallback;
import com.yy.videoplayer.videoview.YSpVideoView;
import com.yy.yylivekit.log.YLKLog;
import com.yy.yylivekit.model.VideoScale;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

//只能由MediaViewProxy来控本View的操作
class MediaView extends RelativeLayout  {

    private static final String TAG = "MediaView";

    /**
     * Fetched once per instance; link adds each new video view to this SDK and unlink removes it
     * again.
     */
    protected final IMediaVideo mediaSDK;
    protected final YVideoViewLayout videoLayout;
    /**
     * Non-null only between a successful link and the next unlink, which is why nearly every
     * method checks it first.
     */
    protected YSpVideoView videoView;
    /**
     * Stream bound by the last link; 0 means none, and unlink refuses to run while it is 0.
     */
    protected long streamId = 0;
    /**
     * Set true by link and false by unlink; the proxy reads it so it does not link a second time
     * over a live view.
     */
    protected AtomicBoolean isLinkState;
    /**
     * Last requested z-order flags, stored even when they cannot be applied so that link can push
     * them onto the newly created view.
     */
    protected boolean isMediaOnTop = false;
    protected boolean isMediaOverLay = false;

    public MediaView(Context context) {
        super(context);
        mediaSDK = IMediaVideoSDK.instance().getMedia();
        // The view fills its parent, and the video layout below fills this view.
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        videoLayout = new YVideoViewLayout(context);
        addView(videoLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        isLinkState = new AtomicBoolean(false);
        // Attach and detach are only logged; linking does not depend on them.
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                YLKLog.i(TAG, "MediaView onViewAttachedToWindow");
            }
            @Override
            public void onViewDetachedFromWindow(View v) {
                YLKLog.i(TAG, "MediaView onViewDetachedFromWindow");
            }
        });
        // Logs the first layout pass and then unregisters itself, so it runs once per instance.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                YLKLog.i(TAG, "MediaView onGlobalLayout visiable=" + getVisibility());
                // Below API 16 only the older removeGlobalOnLayoutListener name exists.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    public boolean isLinkState() {
        return isLinkState.get();
    }

    public void setScale(VideoScale videoScale) {
        YLKLog.i(TAG, "MediaView setScale:" + videoScale);
        // Translates the kit's scale enum into the player's ScaleMode; the map is rebuilt on every
        // call.
        Map<VideoScale, VideoConstant.ScaleMode> scaleModeMap = new HashMap<VideoScale, VideoConstant.ScaleMode>(){
            {
                put(VideoScale.FillParent, VideoConstant.ScaleMode.FillParent);
                put(VideoScale.AspectFit, VideoConstant.ScaleMode.AspectFit);
                put(VideoScale.ClipToBounds, VideoConstant.ScaleMode.ClipToBounds);
            }
        };

        // With no view linked the requested scale is dropped here; the proxy stores it and
        // reapplies it after each link.
        if(videoView != null){
            videoView.setScaleMode(scaleModeMap.get(videoScale));
        }
    }

    public Bitmap getVideoScreenShot() {
        if(videoView == null){
            return null;
        }
        return videoView.getVideoScreenshot();
    }

    public void setVrStream(boolean vrStream) {
        YLKLog.i(TAG, "MediaView setVrStream:" + vrStream);
        if(videoView != null){
            videoView.setVrStream(vrStream);
        }
    }

    public YVideoViewLayout getVideoLayout() {
        return videoLayout;
    }

    /**
     * A decodeType of -1 selects the layout's default-decoder overload; any other value is passed
     * through as the decoder type.
     */
    public void link(long streamId, int decodeType) {
        YLKLog.i(TAG, "MediaView -link- streamId:" + streamId + ",decodeType:"+ decodeType);
        // A zero stream id returns before any state changes, so the link flag stays false and no
        // view is created.
        if(streamId == 0)
            return;
        // Flag is raised before the view exists, so readers see the linked state from here on.
        isLinkState.getAndSet(true);

        //清掉之前的View
        videoView = decodeType == -1 ? videoLayout.clearAndCreateNewView() : videoLayout.clearAndCreateNewView(decodeType);
        mediaSDK.addSpVideoView(videoView);
        YLKLog.i(TAG, "MediaView -link- streamId finish:" + streamId + ",decodeType:"+ decodeType);

        // Stored before linking because unlink needs the same id to unbind.
        this.streamId = streamId;
        // The first argument 0 matches the one unLinkFromStream receives in unlink.
        videoView.linkToStream(0, streamId);
        // Reapplies the flags saved by earlier calls, which could not reach the previous view or
        // any view at all.
        setZOrderMediaOverlay(isMediaOverLay);
        setZOrderOnTop(isMediaOnTop);
    }

    public void unlink() {
        // Without a stored stream id there is nothing to unbind, so the SDK and layout are left
        // untouched.
        if(streamId == 0){
            YLKLog.e(TAG, "MediaView =unlink= need streamId>" + streamId);
            return;
        }
        if(videoView == null){
            YLKLog.e(TAG, "MediaView =unlink= need videoView not null");
            return;
        }

        YLKLog.i(TAG, "MediaView =unlink= streamId:" + streamId + ", view:" + videoView + ",removeAllView");
        // Teardown mirrors link: unbind from the stream, unregister from the SDK, release the
        // view, then empty the layout.
        videoView.unLinkFromStream(0, streamId);
        mediaSDK.removeSpVideoView(videoView);
        videoView.release();
        // Cleared so later setters become no-ops until the next link.
        videoView = null;
        videoLayout.removeAllVideoViews();

        // Resetting both makes a second unlink a logged no-op and lets the proxy link again.
        streamId = 0;
        isLinkState.getAndSet(false);
    }

    public void setVideoInfoCallback(IVideoInfoCallback callback) {
        if(videoView != null){
            videoView.setVideoInfoCallback(callback);
        }
    }

    /**
     * The flag is saved before the check, so a call made before link still takes effect when link
     * reapplies it; only a SurfaceView supports this setting, any other view just logs an error.
     */
    public void setZOrderMediaOverlay(boolean isMediaOverlay){
        isMediaOverLay = isMediaOverlay;
        if(videoView == null || !(videoView instanceof SurfaceView)){
            YLKLog.e(TAG, "MediaView setZOrderMediaOverlay failed:" + isMediaOverlay);
            return;
        }

        YLKLog.i(TAG, "MediaView setZOrderMediaOverlay:" + isMediaOverlay);
        ((SurfaceView)videoView).setZOrderMediaOverlay(isMediaOverlay);
    }

    /**
     * Same pattern as the overlay flag: remembered first, applied only to a SurfaceView, otherwise
     * logged and deferred to the next link.
     */
    public void setZOrderOnTop(boolean onTop){
        isMediaOnTop = onTop;
        if(videoView == null || !(videoView instanceof SurfaceView)){
            YLKLog.e(TAG, "MediaView setZOrderOnTop failed:" + onTop);
            return;
        }

        YLKLog.i(TAG, "MediaView setZOrderOnTop:" + onTop);
        ((SurfaceView)videoView).setZOrderOnTop(onTop);
    }
}
