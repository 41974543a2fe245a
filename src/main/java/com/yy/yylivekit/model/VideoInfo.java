/*
 * Describes one video stream: its identity (appId plus streamName), encoding figures, business and
 * mix-layout data, and a private integer config map. The config map is the only state that changes
 * after construction: enableFastAccess and changeStreamLine write into it, and the liveStreamInfo
 * methods hand it, or an extended copy of it, to MediaInvoke.LiveStreamInfo. Equality and hashing
 * use appId and streamName only, so two instances with different encoding values still count as
 * the same stream in sets and maps. clone builds a new instance with its own collections and
 * cloned buzInfo and mixLayout.
 */
package com.yy.yylivekit.model;

import com.duowan.mobile.mediaproxy.MediaInvoke;
import com.medialib.video.MediaVideoMsg;
import com.yyproto.utils.FP;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Wrapper for video info
 */
public final class VideoInfo implements Serializable, Cloneable {
    public final int appId;
    public final String streamName;

    public final int codeRate;
    public final int encode;
    public final int fps;
    public final int width;
    public final int height;
    public final int pair;

    public final BuzInfo buzInfo;
    public final MixVideoLayout mixLayout;
    public final boolean isMix;
    public final VideoGearInfo videoGearInfo;

    public final int source;
    public final boolean isMultSource;
    /**
     * Stream config keyed by MediaVideoMsg config keys; it is a ConcurrentHashMap, so null keys or
     * values are rejected.
     */
    private final ConcurrentHashMap<Integer, Integer> config;

    public final Set<String> tags;

    public VideoInfo(int appId,
                     String streamName,
                     int source,
                     boolean isMs,
                     int width,
                     int height,
                     int codeRate,
                     int encode,
                     int fps,
                     int pair,
                     BuzInfo buzInfo,
                     MixVideoLayout mixLayout,
                     boolean isMix,
                     VideoGearInfo videoGearInfo,
                     Map<Integer, Integer> config,
                     Set<String> tags) {
        this.appId = appId;
        this.streamName = streamName;
        this.source = source;
        this.codeRate = codeRate;
        this.encode = encode;
        this.fps = fps;
        this.width = width;
        this.height = height;
        this.pair = pair;
        this.buzInfo = buzInfo;
        this.mixLayout = mixLayout;
        this.isMix = isMix;
        this.videoGearInfo = videoGearInfo;
        // The caller's map is copied so later writes from enableFastAccess or changeStreamLine do
        // not touch it; a null config map throws NullPointerException here.
        this.config = new ConcurrentHashMap<>(config);
        // Unlike config, tags is stored by reference, so changes to the caller's set show through
        // this field.
        this.tags = tags;
        this.isMultSource = isMs;
    }

    /**
     * Only the two stream-management codecs H264 and H265 are mapped to their normalized values;
     * any other input throws RuntimeException instead of returning a fallback.
     */
    public static int fromStreamManagementCodec(int smCodec) {
        switch (smCodec) {
            case SMVideoCodec.VIDEO_H264:
                return NormalizedVideoCodec.VIDEO_H264;
            case SMVideoCodec.VIDEO_H265:
                return NormalizedVideoCodec.VIDEO_H265;
            default:
                throw new RuntimeException("Unsupported streamManagement codec value: " + smCodec);
        }
    }

    public MediaInvoke.LiveStreamInfo liveStreamInfo() {
        // Passes this instance's own config map, so it carries whatever enableFastAccess and
        // changeStreamLine have stored so far.
        return new MediaInvoke.LiveStreamInfo(streamName, config);
    }

    public MediaInvoke.LiveStreamInfo liveStreamInfo(Map<Integer, Integer> extraConfig) {
        // Extra entries are laid over a copy, so this instance's config is untouched and extra
        // values win on shared keys; for example config {1=0} with extra {1=1, 2=5} yields {1=1,
        // 2=5}.
        Map<Integer, Integer> newCfg = new ConcurrentHashMap<>(config);
        for (Map.Entry<Integer, Integer> entry : extraConfig.entrySet()) {
            newCfg.put(entry.getKey(), entry.getValue());
        }
        return new MediaInvoke.LiveStreamInfo(streamName, newCfg);
    }

    public void enableFastAccess(boolean enable) {
        // The flag is stored as 1 or 0 because the config map holds integers only.
        config.put(MediaVideoMsg.LiveStreamCfgKey.STREAM_CONFIG_KEY_ENABLE_FAST_ACCESS, enable ? 1 : 0);
    }

    public int changeStreamLine(int line) {
        // When mixLayout is null nothing is stored and 4 is returned; otherwise the line is
        // written into config and 0 is returned.
        if (null == mixLayout) {
            return 4;
        }
        config.put(MediaVideoMsg.LiveStreamCfgKey.STREAM_CONFIG_KEY_STREAM_LINE, line);
        return 0;
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VideoInfo videoInfo = (VideoInfo) o;

        if (appId != videoInfo.appId) return false;
        // Two null stream names count as equal, matching hashCode, which treats a null name as 0.
        return streamName != null ? streamName.equals(videoInfo.streamName) : videoInfo.streamName == null;
    }

    @Override public int hashCode() {
        int result = appId;
        result = 31 * result + (streamName != null ? streamName.hashCode() : 0);
        return result;
    }

    @Override public String toString() {
        return "VideoInfo{" +
                "appId=" + appId +
                ", streamName='" + streamName + '\'' +
                ", codeRate=" + codeRate +
                ", encode=" + encode +
                ", fps=" + fps +
                ", width=" + width +
                ", height=" + height +
                ", pair=" + pair +
                ", buzInfo=" + buzInfo +
                ", mixLayout=" + mixLayout +
                ", isMix=" + isMix +
                ", gear=" + videoGearInfo +
                ", tags=" + tags +
                ", source=" + source +
                ", isMultSource=" + isMultSource +
                ", config=" + config +
                '}';
    }

    /**
     * buzInfo must be non-null, since it is cloned; a null mixLayout stays null. videoGearInfo is shared,
     * while config and tags go into new collections.
     */
    @Override public VideoInfo clone() throws CloneNotSupportedException {
        // The clone gets a fresh map and set, so writes to the clone's config or tags do not reach
        // this instance; the constructor then copies targetConfig once more.
        Map<Integer, Integer> targetConfig = new ConcurrentHashMap<>();
        if (!FP.empty(config)) {
            targetConfig.putAll(config);
        }

        Set<String> targetTags = new HashSet<>();
        if (!FP.empty(tags)) {
            targetTags.addAll(tags);
        }

        return new VideoInfo(
                appId,
                streamName,
                source,
                isMultSource,
                width,
                height,
                codeRate,
                encode,
                fps,
                pair,
                buzInfo.clone(),
                mixLayout != null ? mixLayout.clone() : null,
                isMix,
                videoGearInfo,
                targetConfig,
                targetTags);
    }
}
