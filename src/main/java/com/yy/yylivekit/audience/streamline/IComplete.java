/*
 * Receives a handler's result: the current source, line sequence and gear, plus every source's
 * line-to-gears map.
 */
package com.yy.yylivekit.audience.streamline;

import com.yy.yylivekit.model.VideoGearInfo;

import java.util.List;
import java.util.Map;

public interface IComplete {
    void onLiveStreamLineInfo(int source, int lineSeq, VideoGearInfo videoGearInfo, Map<Integer, Map<Integer, List<VideoGearInfo>>> fullMap);
}
