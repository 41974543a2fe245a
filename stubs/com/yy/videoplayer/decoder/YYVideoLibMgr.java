// Stand-in for the video player's library manager (the real library can't be had here).
package com.yy.videoplayer.decoder;

import android.content.Context;

import com.yy.videoplayer.IVideoLibInfoExt;

/**
 * Keeps what init and setVideoInfoListener were given.
 */
public class YYVideoLibMgr {

    private static final YYVideoLibMgr instance = new YYVideoLibMgr();

    private Context context;
    private String appVersion;
    private String appName;
    private String osVersion;
    private String model;
    private String extra;
    private IVideoLibInfoExt videoInfoListener;

    public static YYVideoLibMgr instance() {
        return instance;
    }

    public synchronized void init(Context ctx, String appVersion, String appName, String osVersion, String model, String extra) {
        this.context = ctx;
        this.appVersion = appVersion;
        this.appName = appName;
        this.osVersion = osVersion;
        this.model = model;
        this.extra = extra;
    }

    public synchronized void setVideoInfoListener(IVideoLibInfoExt l) {
        videoInfoListener = l;
    }

}
