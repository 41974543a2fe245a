/*
 * Contract for handlers that react to an SDK line report for a LivePlayer and that can ask the SDK
 * for line info.
 */
package com.yy.yylivekit.audience.streamline;

import com.medialib.video.MediaVideoMsg;
import com.yy.yylivekit.audience.LivePlayer;
import com.yy.yylivekit.model.LiveInfo;

import java.util.Set;

public interface IHandler {
    void fetchAllVideoLine(Set<LiveInfo> allLiveInfo);

    void handle(LivePlayer livePlayer, MediaVideoMsg.LiveStreamLineInfo liveStreamLineInfo, IComplete iComplete);
}
