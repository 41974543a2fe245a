// Stand-in for the media framework's codec probe (the real library can't be had here).
package com.yy.mediaframework;

/**
 * Names of this device's hardware encoders.
 */
public class YYVideoCodec {

    public static String getH264EncodeName() {
        return "OMX.standin.avc.encoder";
    }

    public static String getH265EncodeName() {
        return "OMX.standin.hevc.encoder";
    }
}
