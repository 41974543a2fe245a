// Stand-in for the video player's constants (the real library can't be had here).
package com.yy.videoplayer.decoder;

public class VideoConstant {

    public enum ScaleMode {
        FillParent,
        AspectFit,
        ClipToBounds
    }
}
