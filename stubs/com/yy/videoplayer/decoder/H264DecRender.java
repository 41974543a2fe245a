// Stand-in for the video player's H.264 hardware decode renderer (the real library can't be had here).
package com.yy.videoplayer.decoder;

import com.yy.IMediaVideoSDK;

public class H264DecRender {

    /**
     * True when this device has a hardware H.264 decoder (the media engine stand-in's setting).
     */
    public static boolean IsAvailable() {
        return IMediaVideoSDK.instance().getMedia().hasH264HwDecoder();
    }
}
