/*
 * Reacts to a line report by asking the SDK again for line info on all streams, through
 * fetchAllVideoLine. It never reads the incoming liveStreamLineInfo and never calls IComplete. It
 * acts only when every LiveInfo is mixed and the current stream has video.
 */
package com.yy.yylivekit.audience.streamline;

import com.medialib.video.MediaVideoMsg;
import com.yy.yylivekit.audience.LivePlayer;
import com.yy.yylivekit.log.YLKLog;
import com.yy.yylivekit.model.LiveInfo;
import com.yy.yylivekit.model.StreamInfo;

import java.util.Set;

public class LineFrom1Handler extends AbsHandler implements IHandler {
    private static final String TAG = "LineFrom1Handler";

    @Override
    public void handle(LivePlayer livePlayer, MediaVideoMsg.LiveStreamLineInfo liveStreamLineInfo, IComplete complete) {
        Set<LiveInfo> allLiveInfo = livePlayer.getAllLiveInfo();
        if (!checkAccept(allLiveInfo, info -> info.isMix)) {
            YLKLog.e(TAG, " handle forbidden !");
            return;
        }
        LiveInfo liveInfo = livePlayer.getCurLiveInfo();
        StreamInfo streamInfo = livePlayer.getCurStreamInfo();
        YLKLog.i(TAG, "handle() called with: liveInfo = [" + liveInfo + "], \nstreamInfo = [" + streamInfo + "], \nliveStreamLineInfo = [" + liveStreamLineInfo + "]");
        // fetchAllVideoLine repeats the mixed check, so the request also needs the current stream
        // to carry video.
        if (streamInfo != null && streamInfo.video != null) {
            fetchAllVideoLine(allLiveInfo);
        } else {
            YLKLog.e(TAG, "handle() called with: streamInfo or streamInfo.video is nil");
        }
    }
}
