/*
 * Declares the player's state and option enums and the listener interfaces a player reports to:
 * quality and video events, stream line lists, stream info, start/playing/stop callbacks and
 * viewer statistics. Most callbacks pass the reporting player and its LiveInfo, so one handler
 * object can serve several players and tell their reports apart.
 */
package com.yy.yylivekit;

import com.medialib.video.MediaVideoMsg;
import com.yy.yylivekit.model.LiveInfo;
import com.yy.yylivekit.model.LiveKitMsg;
import com.yy.yylivekit.model.StreamInfo;
import com.yy.yylivekit.model.VideoGearInfo;

import java.util.List;
import java.util.Map;

public interface ILivePlayer {

    enum PlayState {
        Stopped,
        Connecting,
        Playing,
    }

    enum PlayOption {
        ALL,
        Audio,
        Video,
    }

    interface QosEventHandler {
        void onUpdateVideoFps(ILivePlayer player, LiveInfo liveInfo, MediaVideoMsg.FpsInfo info);

        void onLossVideoFrame(ILivePlayer player, LiveInfo liveInfo, MediaVideoMsg.VideoFrameLossInfo info);

        void onFirstFrameNotify(ILivePlayer player, LiveInfo liveInfo, MediaVideoMsg.FirstFrameRenderNotify info);

        void onFirstFrameRenderNotify(ILivePlayer player, LiveInfo liveInfo, MediaVideoMsg.FirstFrameSeeInfo info);

        void onVideoLostNotify(ILivePlayer player, LiveInfo liveInfo, MediaVideoMsg.NoVideoInfo info);

        void onVideoDecoderNotify(ILivePlayer player, LiveInfo liveInfo, MediaVideoMsg.VideoDecoderInfo info);

        void onVideoCodeRateChange(ILivePlayer player, LiveInfo liveInfo, LiveKitMsg.VideoCodeRateChange info);


        void onVideoCodeRateList(ILivePlayer player, LiveInfo liveInfo, LiveKitMsg.VideoCodeRateInfo info);

        void onVideoSizeChanged(ILivePlayer player, LiveInfo liveInfo, MediaVideoMsg.VideoSizeInfo videoSizeInfo);

        void onVideoEncodeInfoChange(ILivePlayer player, LiveInfo liveInfo, LiveKitMsg.VideoEncodeInfoChange info);

        void onVideoStatusChange(ILivePlayer player, LiveInfo liveInfo, boolean previewMode);

        /**
         * The only QoS callback without the player or LiveInfo, so a handler shared by several
         * players cannot tell which one reported the delay.
         */
        void onVideoPlayDelayInfoEvent(long latency, int renderTime);
    }

    /**
     * 拉流线路事件监听
     */
    interface StreamLineEventHandler {
        /**
         * lines nests two integer keys before each VideoGearInfo list; magic, lineCount and
         * defaultLine arrive alongside it in the same call.
         */
        void onLiveStreamLineInfo(ILivePlayer player, LiveInfo liveInfo, int magic, int lineCount, VideoGearInfo defaultLine, Map<Integer, Map<Integer, List<VideoGearInfo>>> lines);
    }

    /**
     * 拉流事件监听
     */
    interface StreamEventHandler {
        void onStreamInfoNotify(ILivePlayer player, LiveInfo liveInfo, StreamInfo streamInfo);
    }

    /**
     * 播放器事件监听
     */
    interface PlayerEventHandler {
        /**
         * Each player callback carries StreamInfo as well as the player and LiveInfo.
         */
        void onStart(ILivePlayer player, LiveInfo liveInfo, StreamInfo streamInfo);

        void onPlaying(ILivePlayer player, LiveInfo liveInfo, StreamInfo streamInfo);

        void onStop(ILivePlayer player, LiveInfo liveInfo, StreamInfo streamInfo);
    }

    interface ViewerEventHandler {
        /**
         * Receives the player but no LiveInfo, unlike the other handlers.
         */
        void onVideoViewerStatNotify(ILivePlayer player, MediaVideoMsg.VideoViewerStatInfo info);
    }
}
