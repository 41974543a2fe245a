/*
 * Public handle for a video view that may or may not exist yet. Each display setting and the
 * stream info live in an ObservableValue, so a caller can set them at any time; observers forward
 * every change to the MediaView when one exists. The st value drives linking: a non-null tuple
 * links an existing, unlinked view, and null unlinks it. createMediaView and the st observer both
 * call reloadProperty right after linking, because a new link creates a fresh video view that
 * carries none of the earlier settings. destoryMediaView drops the view but keeps all stored
 * values for the next createMediaView.
 */
package com.yy.yylivekit.audience;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.duowan.mobile.mediaproxy.YVideoViewLayout;
import com.yy.videoplayer.videoview.IVideoInfoCallback;
import com.yy.yylivekit.log.YLKLog;
import com.yy.yylivekit.model.VideoScale;
import com.yy.yylivekit.observables.ObservableValue;
import com.yy.yylivekit.utils.Tuple;

/**
 * 视图对象，用于展示视频.
 * SDK内部管理
 */
public class MediaViewProxy {

    private static final String TAG = "MediaViewProxy";

    //视频填充模式
    private ObservableValue<VideoScale> videoScale = new ObservableValue(VideoScale.ClipToBounds);
    //是否将视图显示在SurfaceView的上层。
    private ObservableValue<Boolean> isMediaOverlay = new ObservableValue(false);
    //Sets whether or not media content of this view should be placed on top of the window which contains it; by default it is not.
    private ObservableValue<Boolean> isMediaOnTop = new ObservableValue(false);
    //媒体流信息
    private ObservableValue<Tuple<Long,Integer>> st = new ObservableValue(null);
    //是否是VR流
    private ObservableValue<Boolean> isVrStream = new ObservableValue(false);

    /**
     * Applied to the inner video layout, not to the MediaView itself.
     */
    private ObservableValue<Integer> visibility = new ObservableValue(View.VISIBLE);

    private ObservableValue<IVideoInfoCallback> callback = new ObservableValue(null);

    /**
     * Created by createMediaView and dropped by destoryMediaView; every observer checks it for
     * null, so changes made without a view are only stored.
     */
    private MediaView mediaView;
    private LinkStreamListener linkStreamListener;
    /**
     * No-op fallback so getLinkStreamListener never hands back null.
     */
    private final LinkStreamListener DEFAULT_LINKSTREAM_CALLBACK = new LinkStreamListener(){
        @Override
        public void onStart() {}
        @Override
        public void onEnd() {}
    };

    /**
     * Both observer groups are registered with this proxy as owner, which is the key resetStValue
     * uses to remove the st observer.
     */
    MediaViewProxy(){
        setupObserverValue();
        setupStObserverValue();
    }

    /**
     * 作用：stValue重置。
     */
    void resetStValue(long streamId) {
        // Acts only when the saved stream id matches; for any other id nothing changes.
        YLKLog.i(TAG, "resetStValue called with: streamId = [" + streamId + "],st = ["+ st + "]");
        if(st!=null && st.get() != null && st.get().a == streamId){
            YLKLog.i(TAG, "resetStValue ReNew st");

            //重置st及其观察者
            st.removeObserver(this);
            st= new ObservableValue<>(new Tuple<>(0L, 0));
            setupStObserverValue();

            // Unlink is done directly here since replacing st does not go through the observer.
            if(mediaView != null){
                mediaView.unlink();
            }
        }
    }

    /**
     * 从MediaView管理类初次创建view
     * @param context UI上下文
     */
    View createMediaView(Context context){
        // Repeated calls return the same view; only the first builds and possibly links it.
        YLKLog.i(TAG, "MediaViewProxy createMediaView");
        if(mediaView == null){
            mediaView = new MediaView(context);
            // Stream info saved before any view existed was never acted on by the st observer, so
            // it is applied here, then reloadProperty pushes all stored settings onto the new
            // view.
            if(st.get()!=null && !mediaView.isLinkState() && st.get().b != -1){
                mediaView.link(st.get().a, st.get().b);
                reloadProperty();
            }
        }

        return mediaView;
    }

    void destoryMediaView(){
        YLKLog.i(TAG, "MediaViewProxy destoryMediaView");
        if(mediaView != null){
            // Stored settings and stream info survive, so a later createMediaView links again with
            // the same values.
            mediaView.unlink();
        }

        mediaView = null;
    }

    /**
     * 设置视频的可视属性
     * @param visibility view.Gone //隐藏视图
     * view.Visiable //前台显示视图
     */
    public void setVideoContainVisibility(int visibility) {
        // Stored even without a view; the observer applies a change to a live view, and
        // reloadProperty reapplies it after each link.
        YLKLog.i(TAG, "MediaViewProxy setVideoContainVisibility:" + visibility);
        this.visibility.set(visibility);
    }

    /**
     * @param vrStream enable vr or not
     */
    public void setVrStream(boolean vrStream) {
        YLKLog.i(TAG, "MediaViewProxy setVrStream:" + vrStream);
        isVrStream.set(vrStream);
    }

    /**
     * Sets whether or not media content of this view should be placed on top of
     * the surface which contains it; by default it is not. Note that some
     * hardware's may not support this. Same as android API
     * SurfaceView.setZOrderOnTop
     * @param onTop if media content place top
     */
    public void setZOrderOnTop(boolean onTop){
        YLKLog.i(TAG, "MediaViewProxy setZOrderOnTop:" + onTop);
        isMediaOnTop.set(onTop);
    }

    public void setZOrderMediaOverlay(boolean isMediaOverlay){
        YLKLog.i(TAG, "MediaViewProxy setZOrderMediaOverlay:" + isMediaOverlay);
        this.isMediaOverlay.set(isMediaOverlay);
    }


    /**
     * 设置显示比例。映射为SDK所需要的数值。
     * @param videoScale video scale: FillParent, AspectFit, ClipToBounds
     */
    public void setScale(VideoScale videoScale){
        YLKLog.i(TAG, "MediaViewProxy setScale:" + videoScale);
        this.videoScale.set(videoScale);
    }

    public void setVideoInfoCallback(IVideoInfoCallback callback) {
        YLKLog.i(TAG, "MediaViewProxy setVideoInfoCallback:" + callback);
        this.callback.set(callback);
    }

    //保存流信息
    void setStObject(Tuple st) {
        YLKLog.i(TAG, "MediaViewProxy setStObject:" + st);
        this.st.set(st);
    }

    /**
     * False when no view exists, even if stream info is saved.
     */
    boolean isLinkState() {
        if(mediaView != null) {
            return mediaView.isLinkState();
        }
        return false;
    }

    public View getVideoView() {
        return mediaView;
    }

    public Bitmap getVideoScreenShot() {
        return mediaView == null ? null : mediaView.getVideoScreenShot();
    }

    public YVideoViewLayout getVideoLayout(){
        return mediaView == null ? null : mediaView.getVideoLayout();
    }

    /**
     * Reads the id held by the view, so it is 0 without a view or after unlink, whatever st holds.
     */
    public long getStreamId() {
        return mediaView == null ? 0 : mediaView.streamId;
    }

    /**
     * 配置link流回调
     * @param linkStreamListener linkStreamListener
     */
    public void setLinkStreamListener(LinkStreamListener linkStreamListener) {
        this.linkStreamListener = linkStreamListener;
    }

    /**
     * Installs the no-op listener on first use, so the st observer can call onStart and onEnd
     * without null checks.
     */
    LinkStreamListener getLinkStreamListener() {
        if (linkStreamListener == null) {
            linkStreamListener = DEFAULT_LINKSTREAM_CALLBACK;
        }
        return linkStreamListener;
    }

    public interface LinkStreamListener{
        void onStart();
        void onEnd();
    }

    /**
     * Compares only the stream id; false when no stream info was ever saved.
     */
    boolean isSame(long streamId) {
        return st.get() != null ? st.get().a == streamId : false;
    }

    /**
     * Pushes every stored setting onto the view in a fixed order: on-top, overlay, VR, scale,
     * callback, then visibility of the inner layout. Called after each link because the link
     * replaces the video view and the settings are not carried over.
     */
    void reloadProperty() {
        if(mediaView != null) {
            YLKLog.i(TAG, "MediaViewProxy reloadProperty, isMediaOverlay:" + isMediaOverlay.get() +",isVrStream:" + isVrStream.get()
                +",isMediaOnTop:" + isMediaOnTop.get() + ",visibility:" + visibility.get());
            mediaView.setZOrderOnTop(isMediaOnTop.get());
            mediaView.setZOrderMediaOverlay(isMediaOverlay.get());

            mediaView.setVrStream(isVrStream.get());

            mediaView.setScale(videoScale.get());

            mediaView.setVideoInfoCallback(callback.get());

            mediaView.getVideoLayout().setVisibility(visibility.get());
        }
    }

    void setupObserverValue() {
        // Each observer forwards only the new value and only when a view exists; otherwise the
        // value waits in its observable until reloadProperty.
        callback.addObserver(this, false, new ObservableValue.Observer<IVideoInfoCallback>() {
            @Override
            public void updated(boolean isInitial, IVideoInfoCallback from, IVideoInfoCallback to) {
                if (mediaView != null) {
                    mediaView.setVideoInfoCallback(to);
                }
            }
        });
        videoScale.addObserver(this, false, new ObservableValue.Observer<VideoScale>() {
            @Override
            public void updated(boolean isInitial, VideoScale from, VideoScale to) {
                if (mediaView != null) {
                    mediaView.setScale(to);
                }
            }
        });

        isMediaOnTop.addObserver(this, false, new ObservableValue.Observer<Boolean>() {
            @Override
            public void updated(boolean isInitial, Boolean from, Boolean to) {
                if (mediaView != null) {
                    mediaView.setZOrderOnTop(to);
                }
            }
        });

        isMediaOverlay.addObserver(this, false, new ObservableValue.Observer<Boolean>() {
            @Override
            public void updated(boolean isInitial, Boolean from, Boolean to) {
                if (mediaView != null) {
                    mediaView.setZOrderMediaOverlay(to);
                }
            }
        });

        isVrStream.addObserver(this, false, new ObservableValue.Observer<Boolean>() {
            @Override
            public void updated(boolean isInitial, Boolean from, Boolean to) {
                if (mediaView != null) {
                    mediaView.setVrStream(to);
                }
            }
        });

        visibility.addObserver(this, false, new ObservableValue.Observer<Integer>() {
            @Override
            public void updated(boolean isInitial, Integer from, Integer to) {
                if(mediaView != null) {
                    mediaView.getVideoLayout().setVisibility(to);
                }
            }
        });
    }

    void setupStObserverValue() {
        // A non-null value links only when a view exists and is not already linked, so setting a
        // different stream while linked changes nothing on screen until an unlink; the listener's
        // onStart and onEnd bracket the link call.
        st.addObserver(this, false, new ObservableValue.Observer<Tuple<Long, Integer>>() {
            @Override
            public void updated(boolean isInitial, Tuple<Long, Integer> from, Tuple<Long, Integer> to) {
                if(to != null){
                    if(mediaView != null && !mediaView.isLinkState()){
                        getLinkStreamListener().onStart();
                        mediaView.link(to.a, to.b);
                        getLinkStreamListener().onEnd();

                        //link后，所有属性需要重新配置
                        reloadProperty();
                    }
                }else {
                    // A null value unlinks the current view but keeps the view itself.
                    if (mediaView != null) {
                        mediaView.unlink();
                    }
                }
            }
        });
    }

    /**
     * Save stream info.
     * @param sid stream id
     * @param decodeType decode type
     */
    void saveStreamInfo(long sid, int decodeType) {
        // Goes through set, so with an existing unlinked view the st observer links at once.
        st.set(new Tuple<>(sid,decodeType));
    }

}
