// Stand-in for the media engine's hardware codec config (the real SDK can't be had here).
package com.medialib.video;

import android.content.Context;

import com.yy.IMediaVideoSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * Hardware codec answers of this device. It has a hardware H.264 decoder unless the media engine
 * stand-in's setting says not (IMediaVideo.setH264HwDecoder).
 */
public class HwCodecConfig {

    public enum Support {
        UNSUPPORTED,
        SUPPORTED
    }

    private static final Map<String, Long> runTimeStamps = new HashMap<String, Long>();

    public static Support getH264DecoderSupport() {
        return IMediaVideoSDK.instance().getMedia().hasH264HwDecoder() ? Support.SUPPORTED : Support.UNSUPPORTED;
    }

    /**
     * The context the media engine was initialised with, or null before init.
     */
    public static Context getmCtx() {
        return IMediaVideoSDK.instance().getMedia().getContext();
    }

    public static synchronized void setRunTimeStamp(String key, long value) {
        runTimeStamps.put(key, value);
    }

    public static boolean getIsRooted() {
        return false;
    }
}
