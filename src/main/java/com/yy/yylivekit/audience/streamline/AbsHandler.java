/*
 * Shared base for stream-line handlers: it gathers the video streams of all LiveInfos and asks the
 * media SDK for their line info, tells whether the current stream has lost its lines, and turns an
 * SDK line report into a map from line to video gears. Subclasses call checkAccept as a guard and
 * then use fetchAllVideoLine or parseLSLInfo together with isVideoLineInterrupt. The class holds
 * no state of its own; every method works only on its arguments.
 */
package com.yy.yylivekit.audience.streamline;

import com.duowan.mobile.mediaproxy.MediaInvoke;
import com.medialib.video.MediaVideoMsg;
import com.yy.IMediaVideoSDK;
import com.yy.yylivekit.log.YLKLog;
import com.yy.yylivekit.model.LiveInfo;
import com.yy.yylivekit.model.StreamInfo;
import com.yy.yylivekit.model.VideoGearInfo;
import com.yy.yylivekit.model.VideoInfo;
import com.yyproto.utils.FP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbsHandler implements IHandler {
    private static final String TAG = "AbsHandler";

    /**
     * Predicate that subclasses pass to checkAccept to decide whether the current set of LiveInfos
     * is one they handle.
     */
    interface AcceptOption {
        boolean accept(LiveInfo liveInfo);
    }

    /**
     * Returns true only when every LiveInfo passes; an empty set passes, because the loop never
     * rejects anything.
     */
    protected boolean checkAccept(Set<LiveInfo> allLiveInfo, AcceptOption acceptOption) {
        for (LiveInfo liveInfo : allLiveInfo) {
            if (!acceptOption.accept(liveInfo)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void fetchAllVideoLine(Set<LiveInfo> allLiveInfo) {
        // Proceeds only when every LiveInfo is mixed.
        if (!checkAccept(allLiveInfo, info -> info.isMix)) {
            YLKLog.e(TAG, " fetchAllVideoLine forbidden !");
            return;
        }
        StringBuffer sb = new StringBuffer("fetchAllVideoLine:");
        // Streams are grouped by the appId of their video.
        Map<Integer, ArrayList<MediaInvoke.LiveStreamInfo>> liveStreamInfoMap = new HashMap<>();
        for (LiveInfo liveInfo : allLiveInfo) {
            if (liveInfo.hasVideo()) {
                // Only the streams for the current properties are sent, not every entry of
                // streamInfoList.
                Set<Map.Entry<VideoGearInfo, StreamInfo>> entries = liveInfo.streamsForCurrentProperties().entrySet();
                for (Map.Entry<VideoGearInfo, StreamInfo> entry : entries) {
                    StreamInfo streamInfo = entry.getValue();
                    if (streamInfo != null && streamInfo.video != null) {
                        sb.append("[").append(streamInfo.video.streamName).append("]\n");
                        ArrayList<MediaInvoke.LiveStreamInfo> appStreams = liveStreamInfoMap.get(streamInfo.video.appId);
                        // A new list is made when none exists yet for this appId.
                        if (FP.empty(appStreams)) {
                            appStreams = new ArrayList<>();
                        }
                        Map<Integer, Integer> addCfg = new HashMap<>();
                        // The stream's position in its appId list becomes its line group. Example:
                        // two streams with appId 10 and one with appId 20 get groups 0 and 1 under
                        // 10 and group 0 under 20.
                        addCfg.put(MediaVideoMsg.LiveStreamCfgKey.STREAM_CONFIG_KEY_STREAM_LINE_GROUP, appStreams.size());
                        appStreams.add(streamInfo.video.liveStreamInfo(addCfg));
                        // Stored again because the list may have just been created.
                        liveStreamInfoMap.put(streamInfo.video.appId, appStreams);
                    }
                }
            }
        }
        YLKLog.i(TAG, "fetchAllVideoLine() allVideoName:" + sb);
        YLKLog.i(TAG, "fetchAllVideoLine() liveGetStreamLineInfo:" + liveStreamInfoMap);
        IMediaVideoSDK.instance().getMedia().liveGetStreamLineInfo(liveStreamInfoMap);
    }

    /**
     * Returns false only when a StreamLineInfo named like curVideo is found and its lines list is
     * non-empty; a name that no appId lists, or a match with no lines, counts as interrupted. The
     * search stops at the first match, in the map's iteration order.
     */
    protected boolean isVideoLineInterrupt(VideoInfo curVideo, MediaVideoMsg.LiveStreamLineInfo liveStreamLineInfo) {
        MediaVideoMsg.StreamLineInfo wannaInfo = null;
        Iterator<Map.Entry<Integer, List<MediaVideoMsg.StreamLineInfo>>> iterator = liveStreamLineInfo.appIdToLineMap.entrySet().iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            Map.Entry<Integer, List<MediaVideoMsg.StreamLineInfo>> entry = iterator.next();
            List<MediaVideoMsg.StreamLineInfo> infos = entry.getValue();
            if (!FP.empty(infos)) {
                Iterator<MediaVideoMsg.StreamLineInfo> it = infos.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    MediaVideoMsg.StreamLineInfo lineInfo = it.next();
                    if (lineInfo.streamName.equals(curVideo.streamName)) {
                        wannaInfo = lineInfo;
                        break;
                    }
                }
                if (wannaInfo != null) {
                    break;
                }
            }
        }
        // The check comes down to wannaInfo being non-null with non-empty lines.
        if (wannaInfo != null && (wannaInfo == null || !FP.empty(wannaInfo.lines))) {
            return false;
        }
        return true;
    }

    /**
     * Maps each reported stream name back to the gear of the matching stream in liveInfo, then
     * inverts the result into line to gears through kvTrans. Names not found in liveInfo are
     * logged and skipped. If two names resolve to the same gear, the later one's lines replace the
     * earlier.
     */
    protected Map<Integer, List<VideoGearInfo>> parseLSLInfo(LiveInfo liveInfo, MediaVideoMsg.LiveStreamLineInfo liveStreamLineInfo) {
        Map<VideoGearInfo, List<Integer>> qulityLines = new HashMap<>();
        YLKLog.i(TAG, "parseLSLInfo() liveStreamLineInfo.appIdToLineMap.size = [" + FP.size(liveStreamLineInfo.appIdToLineMap) + "]");
        for (Map.Entry<Integer, List<MediaVideoMsg.StreamLineInfo>> entry : liveStreamLineInfo.appIdToLineMap.entrySet()) {
            List<MediaVideoMsg.StreamLineInfo> streamLineInfos = entry.getValue();
            Iterator<MediaVideoMsg.StreamLineInfo> it = streamLineInfos.iterator();
            while (it.hasNext()) {
                MediaVideoMsg.StreamLineInfo streamLineInfo = it.next();
                StreamInfo streamInfo = findStreamInfoByName(liveInfo, streamLineInfo.streamName);
                if (streamInfo != null) {
                    qulityLines.put(streamInfo.video.videoGearInfo, streamLineInfo.lines);
                } else {
                    YLKLog.e(TAG, "parseLSLInfo() can not found streamName:" + streamLineInfo.streamName + ", liveInfo:" + liveInfo);
                }
            }
        }
        YLKLog.i(TAG, "parseLSLInfo() qulityLines = [" + qulityLines + "]");
        return kvTrans(qulityLines);
    }

    /**
     * Inverts gear to lines into line to gears. Example: gear A on lines [1, 2] and gear B on [2]
     * give {1: [A], 2: [A, B]}, with gear order following map iteration. A line repeated within
     * one gear's list adds that gear twice.
     */
    private Map<Integer, List<VideoGearInfo>> kvTrans(Map<VideoGearInfo, List<Integer>> qulityLines) {
        Map<Integer, List<VideoGearInfo>> lineQualityMap = new HashMap<>();
        for (Map.Entry<VideoGearInfo, List<Integer>> entry : qulityLines.entrySet()) {
            VideoGearInfo gearInfo = entry.getKey();
            for (Integer line : entry.getValue()) {
                List<VideoGearInfo> list = lineQualityMap.get(line);
                if (FP.empty(list)) {
                    list = new ArrayList<>();
                }
                list.add(gearInfo);
                lineQualityMap.put(line, list);
            }
        }
        YLKLog.i(TAG, "kvTrans() called with: qulityLines = [" + qulityLines + "]");
        return lineQualityMap;
    }

    /**
     * Returns the first stream whose video name matches. It logs only when liveInfo is null or has
     * no streams; a name that matches nothing returns null silently, and parseLSLInfo logs that
     * case.
     */
    private StreamInfo findStreamInfoByName(LiveInfo liveInfo, String streamName) {
        if (liveInfo != null && !FP.empty(liveInfo.streamInfoList)) {
            for (StreamInfo streamInfo : liveInfo.streamInfoList) {
                if (streamInfo.video != null && FP.eq(streamInfo.video.streamName, streamName)) {
                    return streamInfo;
                }
            }
            return null;
        }
        YLKLog.i(TAG, "findStreamInfoByName() called with: liveInfo = [" + liveInfo + "], streamName = [" + streamName + "]");
        return null;
    }
}
