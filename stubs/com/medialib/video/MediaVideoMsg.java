// Stand-in for the media engine's message payloads and constants (the real SDK can't be had here).
package com.medialib.video;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Payloads the media engine puts into Message.obj, and the constants of its stream configs and
 * statuses. Payloads are plain holders with public fields.
 */
public class MediaVideoMsg {

    public static class LiveStreamCfgKey {
        public static final int STREAM_CONFIG_KEY_STREAM_TYPE = 1;
        public static final int STREAM_CONFIG_KEY_SPEAKER_UID = 2;
        public static final int STREAM_CONFIG_KEY_STREAM_A_V_PAIR_ID = 3;
        public static final int STREAM_CONFIG_KEY_ENABLE_FAST_ACCESS = 4;
        public static final int STREAM_CONFIG_KEY_CODE_RATE = 5;
        public static final int STREAM_CONFIG_KEY_ENCODE_TYPE = 6;
        public static final int STREMA_CONFIG_KEY_AUDIO_CHANNELS = 7;
        public static final int STREAM_CONFIG_KEY_AUDIO_SAMPLERATE = 8;
        public static final int STREAM_CONFIG_KEY_FRAME_RATE = 9;
        public static final int STREAM_CONFIG_KEY_RESOLUTION_WIDTH = 10;
        public static final int STREAM_CONFIG_KEY_RESOLUTION_HEIGHT = 11;
        public static final int STREAM_CONFIG_KEY_STREAM_LINE = 12;
        public static final int STREAM_CONFIG_KEY_STREAM_LINE_GROUP = 13;
        public static final int STREAM_CONFIG_KEY_SID_BROADCAST_AUDIO = 14;
    }

    public static class LiveStreamType {
        public static final int STREAM_TYPE_AUDIO = 1;
        public static final int STREAM_TYPE_VIDEO = 2;
    }

    public static class LiveSubcribeStatus {
        public static final int LIVE_SUBCRIBE_SUCCESS = 0;
        public static final int LIVE_SUBCRIBE_PARAM_ERROR = 1;
        public static final int LIVE_SUBCRIBE_FAILED = 2;
        public static final int LIVE_SUBCRIBE_CANCEL = 3;
    }

    public static class LiveVideoStreamStatus {
        public static final int LIVE_VIDEOSTREAM_STATUS_ARRIVE = 1;
        public static final int LIVE_VIDEOSTREAM_STATUS_START = 2;
        public static final int LIVE_VIDEOSTREAM_STATUS_STOP = 3;
    }

    public static class LiveAudioStreamStatus {
        public static final int LIVE_AUDIOSTREAM_STATUS_UID_CHANGE = 1;
        public static final int LIVE_AUDIOSTREAM_STATUS_START = 2;
        public static final int LIVE_AUDIOSTREAM_STATUS_STOP = 3;
    }

    /** what = 135 */
    public static class UninstallSDK {
        public Map<Integer, Integer> appConfigs;
    }

    /** what = 108 */
    public static class FpsInfo {
        public long streamId;
    }

    /** what = 109 */
    public static class NoVideoInfo {
        public long streamId;
    }

    /** what = 111 */
    public static class VideoFrameLossInfo {
        public long streamId;
    }

    /** what = 118; type 1 is the hardware decoder, 0 the software one. */
    public static class VideoDecoderInfo {
        public long streamId;
        public int type;
    }

    /** what = 123 */
    public static class VideoViewerStatInfo {
    }

    /** what = 125 */
    public static class VideoSizeInfo {
        public long streamId;
    }

    /** what = 126 */
    public static class FirstFrameRenderNotify {
        public long streamId;
    }

    /** what = 130 */
    public static class VideoViewLossNotifyInfo {
    }

    /** what = 134 */
    public static class VideoPlayDelayInfo {
        public long streamId;
        public int playDelay;
    }

    /** what = 136 */
    public static class FirstFrameSeeInfo {
        public long streamId;
    }

    /** what = 138 */
    public static class HardwareDecodeErrorInfo {
        public long streamId;
    }

    /** what = 201 */
    public static class MediaLinkInfo {
    }

    /** what = 205 */
    public static class ChannelAudioStateInfo {
    }

    /** what = 222 */
    public static class AudioRenderVolumeInfo {
    }

    /** what = 501; status is one of LiveSubcribeStatus. */
    public static class LiveSubscribeStatusInfo {
        public String streamName;
        public int status;
    }

    /** what = 502 */
    public static class LiveAudioStreamStatusInfo {
    }

    /** what = 503; status is one of LiveVideoStreamStatus. */
    public static class LiveVideoStreamStatusInfo {
        public String streamName;
        public int status;
        public long streamId;
    }

    /** what = 504; per app id, the lines each asked stream can be played on. */
    public static class LiveStreamLineInfo {
        public int lineFrom;
        public int curLineSeq;
        public Map<Integer, List<StreamLineInfo>> appIdToLineMap = new HashMap<Integer, List<StreamLineInfo>>();
    }

    public static class StreamLineInfo {
        public String streamName;
        public List<Integer> lines;
    }
}
