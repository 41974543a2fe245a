// Stand-in for the media framework's camera interface (the real library can't be had here).
package com.yy.mediaframework;

public class CameraInterface {

    /**
     * Only used as a type by the library; no mode is named by it.
     */
    public enum CameraResolutionMode {
    }
}
