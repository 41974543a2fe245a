/*
 * Listener for audience-side events: live and group info sets being added, removed or updated,
 * metadata updates, audio and video stream notices, and first-frame and volume reports. Most
 * payloads are typed by MediaVideoMsg.
 */
package com.yy.yylivekit.audience;

import com.medialib.video.MediaVideoMsg;
import com.yy.yylivekit.model.GroupInfo;
import com.yy.yylivekit.model.LiveInfo;
import com.yy.yylivekit.model.TransConfig;

import java.util.Map;
import java.util.Set;

public interface AudienceEventHandler {

    /**
     * The outer map is keyed by a long, and each value maps short keys to long values.
     */
    void onUpdateMetaData(Map<Long, Map<Short, Long>> metaDataMap);

    void didAddLiveInfoSet(Set<LiveInfo> liveInfos);

    void didRemoveLiveInfoSet(Set<LiveInfo> liveInfos);

    /**
     * Takes the old and new sets as separate parameters, in that order.
     */
    void didUpdateLiveInfoSet(Set<LiveInfo> liveInfoOlds, Set<LiveInfo> liveInfoNews);

    void didAddGroupInfoSet(Set<GroupInfo> groupInfos);

    void didRemoveGroupInfoSet(Set<GroupInfo> groupInfos);

    void onAudioLinkInfoNotify(MediaVideoMsg.MediaLinkInfo linkInfo);

    void onVideoViewerLossNotifyInfo(MediaVideoMsg.VideoViewLossNotifyInfo lossNotifyInfo);

    void onFirstFrameSeeNotify(MediaVideoMsg.FirstFrameSeeInfo firstFrameSeeInfo);

    void onNoLiveInfoNotify();

    void onAudioRenderVolume(MediaVideoMsg.AudioRenderVolumeInfo audioRenderVolumeInfo);

    void onTransConfigNotify(Set<TransConfig> transConfigs);

    void onAudioStreamStatusInfo(MediaVideoMsg.LiveAudioStreamStatusInfo liveAudioStreamStatusInfo);

    void onChannelAudioStateNotify(MediaVideoMsg.ChannelAudioStateInfo channelAudioStateInfo);

}
