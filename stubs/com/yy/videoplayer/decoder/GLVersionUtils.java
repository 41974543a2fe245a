// Stand-in for the video player's GL version probe (the real library can't be had here).
package com.yy.videoplayer.decoder;

public class GLVersionUtils {

    /**
     * The GL ES major version of this device.
     */
    public static int getGlVersion() {
        return 2;
    }
}
