/*
 * Turns an SDK line report into a line-to-gears map for every video LiveInfo and passes the whole
 * map, keyed by source, to IComplete along with the SDK's current line sequence. It acts only when
 * every LiveInfo is mixed. It stays silent when the current stream looks interrupted while its
 * source still has line data.
 */
package com.yy.yylivekit.audience.streamline;

import com.medialib.video.MediaVideoMsg;
import com.yy.yylivekit.audience.LivePlayer;
import com.yy.yylivekit.log.YLKLog;
import com.yy.yylivekit.model.LiveInfo;
import com.yy.yylivekit.model.StreamInfo;
import com.yy.yylivekit.model.VideoGearInfo;
import com.yyproto.utils.FP;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LineFrom0Handler extends AbsHandler implements IHandler {
    private static final String TAG = "LineFrom0Handler";

    @Override
    public void handle(LivePlayer livePlayer, MediaVideoMsg.LiveStreamLineInfo liveStreamLineInfo, IComplete complete) {
        Set<LiveInfo> allLiveInfo = livePlayer.getAllLiveInfo();
        if (!checkAccept(allLiveInfo, info -> info.isMix)) {
            YLKLog.e(TAG, " handle forbidden");
            return;
        }
        LiveInfo liveInfo = livePlayer.getCurLiveInfo();
        StreamInfo streamInfo = livePlayer.getCurStreamInfo();
        YLKLog.i(TAG, "handle liveInfo = [" + liveInfo + "], \nstreamInfo = [" + streamInfo + "], \nliveStreamLineInfo = [" + liveStreamLineInfo + "]");
        // Keyed by source, so two LiveInfos with the same source leave only the later one's map.
        Map<Integer, Map<Integer, List<VideoGearInfo>>> fullMap = new HashMap<>();
        for (LiveInfo li : allLiveInfo) {
            if (li.hasVideo()) {
                Map<Integer, List<VideoGearInfo>> lineVideoQualityMap = parseLSLInfo(li, liveStreamLineInfo);
                fullMap.put(li.source, lineVideoQualityMap);
            }
        }
        // The report is held back only when the current video is interrupted and its source's map
        // is non-empty; with an empty map the callback still fires.
        if (streamInfo != null && streamInfo.video != null && isVideoLineInterrupt(streamInfo.video, liveStreamLineInfo)) {
            Map<Integer, List<VideoGearInfo>> interruptVideoGear = fullMap.get(liveInfo.source);
            if (!FP.empty(interruptVideoGear)) {
                YLKLog.i(TAG, "handle isVideoLineInterrupt ignore");
                return;
            }
        }
        // The gear passed is the player's current quality, and the line sequence is the SDK's
        // curLineSeq.
        complete.onLiveStreamLineInfo(liveInfo.source, liveStreamLineInfo.curLineSeq, livePlayer.getCurVideoQuality(), fullMap);
    }
}
