// Stand-in for the media engine (the real SDK can't be had here).
package com.yy;

import android.content.Context;
import android.os.Handler;

import com.duowan.mobile.mediaproxy.MediaInvoke;
import com.medialib.video.MediaVideoMsg;
import com.yy.videoplayer.render.VideoRenderNotify;
import com.yy.videoplayer.videoview.YSpVideoView;
import com.yyproto.outlet.SDKParam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A plain device that receives, decodes and renders live streams. Every message goes to every
 * added handler as Message(what, obj), queued on that handler's looper, never run inside the call
 * that caused it.
 *
 * The calls after "Stand-in controls" are for tests and the example: the device settings
 * and deliver (a message the device sends on its own, e.g. QoS reports); the getters read the
 * state the calls above left.
 */
public class IMediaVideo {

    private static final long SDK_VERSION = 20190601;
    private static final long TRANS_VERSION = 3;

    private final Map<Integer, Integer> configs = new HashMap<Integer, Integer>();
    private final Set<Handler> handlers = new LinkedHashSet<Handler>();

    // The last subscription: stream or group name -> a copy of its config.
    private Map<String, Map<Integer, Integer>> streams = new LinkedHashMap<String, Map<Integer, Integer>>();
    private Map<String, Map<Integer, Integer>> groups = new LinkedHashMap<String, Map<Integer, Integer>>();
    // Subscribed video streams -> their stream ids.
    private final Map<String, Long> videoStreamIds = new HashMap<String, Long>();
    private long lastStreamId = 0;

    private boolean loaded;
    private Context context;
    private SDKParam.AppInfo appInfo;
    private boolean background;
    private boolean liveSystem;
    private int ent;
    private int sceneId;
    private boolean joined;
    private long topSid;
    private long subSid;
    private final Map<Long, Integer> audioEnableByUid = new HashMap<Long, Integer>();
    private boolean voiceOn = true;
    private boolean anchorSys;
    private byte[] avpInfo;
    private int avpFetchCostMs;
    private final List<YSpVideoView> spVideoViews = new ArrayList<YSpVideoView>();
    private boolean renderVolumeDisplay;
    private final Map<String, Object[]> videoLibReports = new HashMap<String, Object[]>();

    // Device settings.
    private List<Integer> offeredLines = Arrays.asList(0, 1);
    private boolean h264HwDecoder = true;

    IMediaVideo() {
    }

    // ---- Lifecycle and system

    public synchronized void init(Context ctx, SDKParam.AppInfo info) {
        context = ctx;
        appInfo = info;
        loaded = true;
    }

    /**
     * Uninstalls: sends 135 (UninstallSDK) with a copy of the configs in force to the added
     * handlers; the configs are then dropped.
     */
    public synchronized void deInit() {
        MediaVideoMsg.UninstallSDK info = new MediaVideoMsg.UninstallSDK();
        info.appConfigs = new HashMap<Integer, Integer>(configs);
        for (Handler h : handlers) {
            h.obtainMessage(135, info).sendToTarget();
        }
        configs.clear();
        loaded = false;
    }

    public synchronized void onAppBackground(boolean background) {
        this.background = background;
    }

    public synchronized void addMsgHandler(Handler h) {
        handlers.add(h);
    }

    public synchronized void removeMsgHandler(Handler h) {
        handlers.remove(h);
    }

    public synchronized void setConfigs(int appId, Map<Integer, Integer> cfg) {
        configs.putAll(cfg);
    }

    /**
     * The value set for key, 0 when unset.
     */
    public synchronized int getConfig(int key) {
        Integer value = configs.get(key);
        return value == null ? 0 : value;
    }

    public synchronized void liveSetAppInfo(int ent, int sceneId) {
        this.ent = ent;
        this.sceneId = sceneId;
    }

    public synchronized void switchToLiveSystem(boolean on) {
        liveSystem = on;
    }

    // ---- Channel

    public synchronized void join(long topSid, long subSid) {
        this.topSid = topSid;
        this.subSid = subSid;
        joined = true;
    }

    public synchronized void leave() {
        joined = false;
    }

    public synchronized void muteAudioByUid(long uid, int enable) {
        audioEnableByUid.put(uid, enable);
    }

    public synchronized void switchVoice(boolean enable) {
        voiceOn = enable;
    }

    // ---- Live stream subscription

    /**
     * Replaces the whole subscription and compares it with the last one; a stream or group is
     * known by its name and config. A dropped video stream gets 503 STOP. Every new stream or
     * group gets 501 (success); a new video stream also gets a fresh stream id, 503 ARRIVE, 118
     * (type 1 when hardware decode of its codec is on in configs 302 / 316, else 0) and 503 START.
     */
    public synchronized void liveSetSubscribeInfo(Map<Integer, ArrayList<MediaInvoke.LiveStreamInfo>> rapidStreams,
                                                  Map<Integer, ArrayList<MediaInvoke.LiveGroupInfo>> rapidGroups,
                                                  Map<Integer, ArrayList<MediaInvoke.LiveStreamInfo>> cdnStreams,
                                                  Map<Integer, ArrayList<MediaInvoke.LiveGroupInfo>> cdnGroups) {
        Map<String, Map<Integer, Integer>> newStreams = new LinkedHashMap<String, Map<Integer, Integer>>();
        collectStreams(newStreams, rapidStreams);
        collectStreams(newStreams, cdnStreams);
        Map<String, Map<Integer, Integer>> newGroups = new LinkedHashMap<String, Map<Integer, Integer>>();
        collectGroups(newGroups, rapidGroups);
        collectGroups(newGroups, cdnGroups);

        for (Map.Entry<String, Map<Integer, Integer>> old : streams.entrySet()) {
            if (!old.getValue().equals(newStreams.get(old.getKey()))) {
                Long streamId = videoStreamIds.remove(old.getKey());
                if (streamId != null) {
                    send(503, videoStreamStatus(old.getKey(), MediaVideoMsg.LiveVideoStreamStatus.LIVE_VIDEOSTREAM_STATUS_STOP, streamId));
                }
            }
        }
        for (Map.Entry<String, Map<Integer, Integer>> entry : newStreams.entrySet()) {
            String name = entry.getKey();
            Map<Integer, Integer> cfg = entry.getValue();
            if (cfg.equals(streams.get(name))) {
                continue;
            }
            send(501, subscribeStatus(name));
            Integer type = cfg.get(MediaVideoMsg.LiveStreamCfgKey.STREAM_CONFIG_KEY_STREAM_TYPE);
            if (type != null && type == MediaVideoMsg.LiveStreamType.STREAM_TYPE_VIDEO) {
                long streamId = ++lastStreamId;
                videoStreamIds.put(name, streamId);
                send(503, videoStreamStatus(name, MediaVideoMsg.LiveVideoStreamStatus.LIVE_VIDEOSTREAM_STATUS_ARRIVE, streamId));
                MediaVideoMsg.VideoDecoderInfo decoder = new MediaVideoMsg.VideoDecoderInfo();
                decoder.streamId = streamId;
                decoder.type = getConfig(isH265(cfg) ? 316 : 302) == 1 ? 1 : 0;
                send(118, decoder);
                send(503, videoStreamStatus(name, MediaVideoMsg.LiveVideoStreamStatus.LIVE_VIDEOSTREAM_STATUS_START, streamId));
            }
        }
        for (Map.Entry<String, Map<Integer, Integer>> entry : newGroups.entrySet()) {
            if (!entry.getValue().equals(groups.get(entry.getKey()))) {
                send(501, subscribeStatus(entry.getKey()));
            }
        }
        streams = newStreams;
        groups = newGroups;
    }

    public synchronized void liveSwitchAnchorSys(boolean anchor) {
        anchorSys = anchor;
    }

    /**
     * Answers with 504 (LiveStreamLineInfo, lineFrom 0): per app id, each asked stream with the
     * offered lines. curLineSeq is the line (STREAM_CONFIG_KEY_STREAM_LINE) asked by the subscribed
     * one of the asked streams, else by the first asked stream that names one; 0 when none is
     * named or the named line is not offered.
     */
    public synchronized void liveGetStreamLineInfo(Map<Integer, ArrayList<MediaInvoke.LiveStreamInfo>> streamInfos) {
        MediaVideoMsg.LiveStreamLineInfo info = new MediaVideoMsg.LiveStreamLineInfo();
        info.lineFrom = 0;
        Integer askedLine = null;
        boolean askedBySubscribed = false;
        for (Map.Entry<Integer, ArrayList<MediaInvoke.LiveStreamInfo>> entry : streamInfos.entrySet()) {
            List<MediaVideoMsg.StreamLineInfo> lineInfos = new ArrayList<MediaVideoMsg.StreamLineInfo>();
            for (MediaInvoke.LiveStreamInfo stream : entry.getValue()) {
                MediaVideoMsg.StreamLineInfo lineInfo = new MediaVideoMsg.StreamLineInfo();
                lineInfo.streamName = stream.streamName;
                lineInfo.lines = new ArrayList<Integer>(offeredLines);
                lineInfos.add(lineInfo);

                Integer line = stream.config == null ? null : stream.config.get(MediaVideoMsg.LiveStreamCfgKey.STREAM_CONFIG_KEY_STREAM_LINE);
                if (line != null && !askedBySubscribed) {
                    if (streams.containsKey(stream.streamName)) {
                        askedLine = line;
                        askedBySubscribed = true;
                    } else if (askedLine == null) {
                        askedLine = line;
                    }
                }
            }
            info.appIdToLineMap.put(entry.getKey(), lineInfos);
        }
        info.curLineSeq = askedLine != null && offeredLines.contains(askedLine) ? askedLine : 0;
        send(504, info);
    }

    public synchronized void liveSetAvpInfo(byte[] avp, int fetchCostMs) {
        avpInfo = avp;
        avpFetchCostMs = fetchCostMs;
    }

    public long liveGetSdkVersion() {
        return SDK_VERSION;
    }

    public long liveGetTransVersion() {
        return TRANS_VERSION;
    }

    // ---- Views and render

    public synchronized void addSpVideoView(YSpVideoView v) {
        spVideoViews.add(v);
    }

    public synchronized void removeSpVideoView(YSpVideoView v) {
        spVideoViews.remove(v);
    }

    public synchronized void EnableRenderVolumeDisplay(boolean enable) {
        renderVolumeDisplay = enable;
    }

    // ---- Reports forwarded from the video player; each keeps its last arguments.

    public synchronized void notifyHardwareCodecConfigured(boolean h264DecodeOn, boolean h264EncodeOn, boolean h265DecodeOn, boolean h265EncodeOn) {
        videoLibReports.put("notifyHardwareCodecConfigured", new Object[]{h264DecodeOn, h264EncodeOn, h265DecodeOn, h265EncodeOn});
    }

    public synchronized void onCoefficientOfVariationOfRenderInterval(long userGroupId, long streamId, long intervalMilliTs, double coef) {
        videoLibReports.put("onCoefficientOfVariationOfRenderInterval", new Object[]{userGroupId, streamId, intervalMilliTs, coef});
    }

    public synchronized void onViewPlayEventNotify(long userGroupId, long streamId, int eventType, long happenTime) {
        videoLibReports.put("onViewPlayEventNotify", new Object[]{userGroupId, streamId, eventType, happenTime});
    }

    public synchronized void onVideoRenderNotify(ArrayList<VideoRenderNotify> list) {
        videoLibReports.put("onVideoRenderNotify", new Object[]{list});
    }

    public synchronized void onFirstFrameRenderNotify(long userGroupId, long streamId, long currentSystemMilliSecond, long firstFrameToRenderInMilliSec, int eatenFrames) {
        videoLibReports.put("onFirstFrameRenderNotify", new Object[]{userGroupId, streamId, currentSystemMilliSecond, firstFrameToRenderInMilliSec, eatenFrames});
    }

    public synchronized void onFirstFrameSeeNotify(long userGroupId, long streamId, long happenTime) {
        videoLibReports.put("onFirstFrameSeeNotify", new Object[]{userGroupId, streamId, happenTime});
    }

    public synchronized void onHardwareDecodeErrorNotify(long userGroupId, long streamId, int errorType) {
        videoLibReports.put("onHardwareDecodeErrorNotify", new Object[]{userGroupId, streamId, errorType});
    }

    // ---- Stand-in controls

    /**
     * Sends a message the device sends on its own (QoS reports such as 108, 125, 126, 136, 138,
     * or a 504 with lineFrom 2) to every added handler.
     */
    public synchronized void deliver(int what, Object obj) {
        send(what, obj);
    }

    /**
     * The lines offered for every stream in 504 answers; 0 and 1 unless set.
     */
    public synchronized void setOfferedLines(List<Integer> lines) {
        offeredLines = new ArrayList<Integer>(lines);
    }

    /**
     * Whether this device has a hardware H.264 decoder; true unless set.
     */
    public synchronized void setH264HwDecoder(boolean present) {
        h264HwDecoder = present;
    }

    public synchronized boolean hasH264HwDecoder() {
        return h264HwDecoder;
    }

    public synchronized boolean isLoaded() {
        return loaded;
    }

    public synchronized Context getContext() {
        return context;
    }

    public synchronized int getMsgHandlerCount() {
        return handlers.size();
    }

    public synchronized boolean isBackground() {
        return background;
    }

    public synchronized int getEnt() {
        return ent;
    }

    public synchronized int getSceneId() {
        return sceneId;
    }

    public synchronized boolean isJoined() {
        return joined;
    }

    public synchronized long getTopSid() {
        return topSid;
    }

    public synchronized long getSubSid() {
        return subSid;
    }

    /**
     * uid -> the enable flag last given by muteAudioByUid (1 on, 0 off).
     */
    public synchronized Map<Long, Integer> getAudioEnableByUid() {
        return new HashMap<Long, Integer>(audioEnableByUid);
    }

    public synchronized boolean isVoiceOn() {
        return voiceOn;
    }

    public synchronized boolean isAnchorSys() {
        return anchorSys;
    }

    public synchronized boolean isRenderVolumeDisplay() {
        return renderVolumeDisplay;
    }

    /**
     * Names of the subscribed streams, with a copy of each config.
     */
    public synchronized Map<String, Map<Integer, Integer>> getSubscribedStreams() {
        Map<String, Map<Integer, Integer>> copy = new LinkedHashMap<String, Map<Integer, Integer>>();
        for (Map.Entry<String, Map<Integer, Integer>> entry : streams.entrySet()) {
            copy.put(entry.getKey(), new HashMap<Integer, Integer>(entry.getValue()));
        }
        return copy;
    }

    public synchronized Set<String> getSubscribedGroups() {
        return new LinkedHashSet<String>(groups.keySet());
    }

    /**
     * The id of a subscribed video stream, 0 when it is not subscribed.
     */
    public synchronized long getVideoStreamId(String streamName) {
        Long streamId = videoStreamIds.get(streamName);
        return streamId == null ? 0 : streamId;
    }

    // ---- Helpers

    private void send(int what, Object obj) {
        for (Handler h : handlers) {
            h.obtainMessage(what, obj).sendToTarget();
        }
    }

    private static void collectStreams(Map<String, Map<Integer, Integer>> into, Map<Integer, ArrayList<MediaInvoke.LiveStreamInfo>> from) {
        if (from == null) {
            return;
        }
        for (List<MediaInvoke.LiveStreamInfo> list : from.values()) {
            for (MediaInvoke.LiveStreamInfo stream : list) {
                into.put(stream.streamName, copy(stream.config));
            }
        }
    }

    private static void collectGroups(Map<String, Map<Integer, Integer>> into, Map<Integer, ArrayList<MediaInvoke.LiveGroupInfo>> from) {
        if (from == null) {
            return;
        }
        for (List<MediaInvoke.LiveGroupInfo> list : from.values()) {
            for (MediaInvoke.LiveGroupInfo group : list) {
                into.put(group.groupName, copy(group.config));
            }
        }
    }

    private static Map<Integer, Integer> copy(Map<Integer, Integer> config) {
        return config == null ? new HashMap<Integer, Integer>() : new HashMap<Integer, Integer>(config);
    }

    /**
     * H.265 is encode type 101 (stream-management codec) or 220 / 221 (normalised codec); anything
     * else, or none, is H.264.
     */
    private static boolean isH265(Map<Integer, Integer> cfg) {
        Integer encode = cfg.get(MediaVideoMsg.LiveStreamCfgKey.STREAM_CONFIG_KEY_ENCODE_TYPE);
        return encode != null && (encode == 101 || encode == 220 || encode == 221);
    }

    private static MediaVideoMsg.LiveSubscribeStatusInfo subscribeStatus(String name) {
        MediaVideoMsg.LiveSubscribeStatusInfo info = new MediaVideoMsg.LiveSubscribeStatusInfo();
        info.streamName = name;
        info.status = MediaVideoMsg.LiveSubcribeStatus.LIVE_SUBCRIBE_SUCCESS;
        return info;
    }

    private static MediaVideoMsg.LiveVideoStreamStatusInfo videoStreamStatus(String name, int status, long streamId) {
        MediaVideoMsg.LiveVideoStreamStatusInfo info = new MediaVideoMsg.LiveVideoStreamStatusInfo();
        info.streamName = name;
        info.status = status;
        info.streamId = streamId;
        return info;
    }
}
