// Stand-in for the video player's video info callback (the real library can't be had here).
package com.yy.videoplayer.videoview;

public interface IVideoInfoCallback {
}
