// Stand-in for the video player's render statistics item (the real library can't be had here).
package com.yy.videoplayer.render;

public class VideoRenderNotify {
}
