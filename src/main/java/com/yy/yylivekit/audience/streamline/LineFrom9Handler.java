package com.yy.yylivekit.audience.streamline;

import com.medialib.video.MediaVideoMsg;
import com.yy.yylivekit.audience.LivePlayer;
import com.yy.yylivekit.log.YLKLog;
import com.yy.yylivekit.model.LiveInfo;
import com.yy.yylivekit.model.StreamInfo;
import com.yy.yylivekit.model.VideoGearInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LineFrom9Handler extends AbsHandler implements IHandler {
    private static final String TAG = "LineFrom9Handler";

    @Override
    public void handle(LivePlayer livePlayer, MediaVideoMsg.LiveStreamLineInfo liveStreamLineInfo, IComplete complete) {
        Set<LiveInfo> allLiveInfo = livePlayer.getAllLiveInfo();
        // Requires every LiveInfo to be non-mixed with micNo 0; an empty set also passes.
        if (!checkAccept(allLiveInfo, info -> !info.isMix && info.micNo == 0)) {
            YLKLog.e(TAG, " handle forbidden !");
            return;
        }
        LiveInfo liveInfo = livePlayer.getCurLiveInfo();
        StreamInfo streamInfo = livePlayer.getCurStreamInfo();
        YLKLog.i(TAG, "handle() called with: liveInfo = [" + liveInfo + "], \nstreamInfo = [" + streamInfo + "], \nliveStreamLineInfo = [" + liveStreamLineInfo + "]");
        if (liveInfo.hasVideo()) {
            Map<Integer, Map<Integer, List<VideoGearInfo>>> fullMap = generateFullMap(allLiveInfo);
            // Line sequence is fixed at 0 to match the single line that generateFullMap builds;
            // the gear is that of the current stream.
            complete.onLiveStreamLineInfo(liveInfo.source, 0, streamInfo.video.videoGearInfo, fullMap);
        }
    }

    /**
     * Built through an anonymous subclass whose initializer sets the fields. Example: a non-mixed
     * LiveInfo with lineNum 3 gives curLineSeq 3 and lineFrom 9.
     */
    public MediaVideoMsg.LiveStreamLineInfo generateLineInfo(final LiveInfo liveInfo, final int lineNum) {
        return new MediaVideoMsg.LiveStreamLineInfo() {
            {
                this.curLineSeq = lineNum;
                this.lineFrom = liveInfo.isMix ? -1 : 9;
            }
        };
    }

    private Map<Integer, Map<Integer, List<VideoGearInfo>>> generateFullMap(Set<LiveInfo> allLiveInfo) {
        Map<Integer, Map<Integer, List<VideoGearInfo>>> fullMap = new HashMap<>();
        for (LiveInfo li : allLiveInfo) {
            if (li.hasVideo()) {
                // The map holds the list exactly as getVideoQuality returns it; nothing here
                // copies it.
                final List<VideoGearInfo> qualities = li.getVideoQuality();
                // All qualities are placed on line 0
                Map<Integer, List<VideoGearInfo>> lineQualityMap = new HashMap<Integer, List<VideoGearInfo>>() {
                    {
                        put(0, qualities);
                    }
                };
                // Keyed by source, so a later LiveInfo with the same source replaces an earlier
                // one.
                fullMap.put(li.source, lineQualityMap);
            }
        }
        return fullMap;
    }
}
