// Stand-in for the media framework's camera helpers (the real library can't be had here).
package com.yy.mediaframework;

public class CameraUtils {

    public enum CameraFacing {
        FacingFront,
        FacingBack
    }
}
