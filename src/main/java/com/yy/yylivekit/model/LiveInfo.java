/*
 * Models one broadcaster's live session as a list of stream infos plus uid, mic number, source
 * device and mix flag. The constructor filters the stream list first, then derives the
 * multi-source flag from that filtered list, so both reflect the list as it was at construction.
 * Accessors collect video and audio sets, group streams by video gear after an encode-preference
 * filter, and sort the gears by seq. generateByJson builds an instance from JSON; on a parse error
 * it throws in debug builds, and in other builds it logs and returns null.
 */
package com.yy.yylivekit.model;

import com.yy.yylivekit.BuildConfig;
import com.yy.yylivekit.log.YLKLog;
import com.yy.yylivekit.model.StreamFilters.StreamFilter;
import com.yy.yylivekit.utils.DebugException;
import com.yy.yylivekit.utils.JsonUtils;
import com.yyproto.utils.FP;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;

/**
 * Live info for a live.
 */
public class LiveInfo implements Serializable {
    private static final String TAG = "LiveInfo";

    public final boolean isMix;
    public final long uid;
    public int micNo; // 麦序号
    /**
     * Public and non-final, so it can be replaced after construction; isMS is not recomputed when
     * that happens.
     */
    public CopyOnWriteArrayList<StreamInfo> streamInfoList;
    public final int source; // 主播端发流设备

    //是否是多音视频流模型
    private final boolean isMS;

    public LiveInfo(final long uid, int micNo, int source, final List<StreamInfo> streamInfoList, final boolean isMix) {
        this.uid = uid;
        this.streamInfoList = filterStreamInfo(streamInfoList);
        this.isMix = isMix;
        this.micNo = micNo;
        this.source = source;

        // Computed once, after the filter has run; equals and hashCode use this stored value.
        isMS = isMultiSource();
    }

    /**
     * 同时存在有视频和无视频的流时，只保留有视频的流
     */
    private CopyOnWriteArrayList<StreamInfo> filterStreamInfo(List<StreamInfo> streamInfoList) {

        if (!FP.empty(streamInfoList)) {

            List<StreamInfo> hasVideoList = new ArrayList<>();
            List<StreamInfo> noVideoList = new ArrayList<>();

            for (StreamInfo streamInfo : streamInfoList) {
                if (null != streamInfo.video) {
                    hasVideoList.add(streamInfo);
                } else {
                    noVideoList.add(streamInfo);
                }
            }

            // Only a list mixing both kinds is trimmed. For example, two video streams plus one
            // audio-only stream leave just the two video streams, while all-video and all-audio
            // lists pass through unchanged.
            if (!(FP.empty(hasVideoList) || FP.empty(noVideoList))) {
                return new CopyOnWriteArrayList<>(hasVideoList);
            }
        }

        // Reached for an empty list and for a list holding only one kind; the result is always a
        // new list.
        return new CopyOnWriteArrayList<>(streamInfoList);
    }

    /**
     * 是否是多音视频流模式
     */
    public boolean isMultiSource() {
        // Both sets are HashSets, so the element FP.first picks is not tied to list order. A video
        // info takes precedence over an audio info, and the result is false when there is neither.
        VideoInfo videoInfo = FP.first(getVideoSet());
        AudioInfo audioInfo = FP.first(getAudioSet());

        return videoInfo != null ? videoInfo.isMultSource : (audioInfo != null ? audioInfo.isMultSource : false);
    }

    @SuppressWarnings("unused")
    public List<VideoGearInfo> getVideoQuality() {
        return sortQualities(streamsForCurrentProperties().keySet());
    }

    // 按编码偏好筛选流，并按档位归类
    public Map<VideoGearInfo, StreamInfo> streamsForCurrentProperties() {
        YLKLog.i(TAG, "streamsForCurrentProperties() called");
        StreamFilter encodeFilter = new StreamFilters.EncodePreferenceFilter(true);
        // The grouping below sees only the streams this filter keeps.
        List<StreamInfo> streams = encodeFilter.filter(streamInfoList);

        Map<VideoGearInfo, StreamInfo> streamsByQuality = new HashMap<>();
        for (StreamInfo si : streams) {
            // Streams without video or without a gear are skipped, and a later stream whose gear
            // equals an earlier one's replaces it in the map.
            if (si.video != null && si.video.videoGearInfo != null) {
                streamsByQuality.put(si.video.videoGearInfo, si);
            }
        }
        YLKLog.i(TAG, "streamsForCurrentProperties() End " + streamsByQuality);
        return streamsByQuality;
    }

    public BuzInfo getBuzInfo() {
        @SuppressWarnings("ConstantConditions")
        BuzInfo buzInfo = !FP.empty(streamInfoList) && FP.first(streamInfoList).video != null ?
                FP.first(streamInfoList).video.buzInfo : new BuzInfo(-1, -1);
        return buzInfo;
    }

    public Set<VideoInfo> getVideoSet() {
        // Duplicates collapse by VideoInfo equality.
        Set<VideoInfo> videoInfos = new HashSet<>();
        if (!FP.empty(streamInfoList)) {
            for (StreamInfo streamInfo : streamInfoList) {
                if (streamInfo.video == null) continue;

                videoInfos.add(streamInfo.video);
            }
        }
        return videoInfos;
    }

    public Set<AudioInfo> getAudioSet() {
        // Duplicates collapse by AudioInfo equality, which means by appId and streamName.
        Set<AudioInfo> audioInfos = new HashSet<>();
        if (!FP.empty(streamInfoList)) {
            for (StreamInfo streamInfo : streamInfoList) {
                if (streamInfo.audio == null) continue;

                audioInfos.add(streamInfo.audio);
            }
        }
        return audioInfos;
    }

    public boolean hasVideo() {
        if (FP.empty(streamInfoList)) {
            return false;
        }
        StreamInfo firstStreamInfo = FP.first(streamInfoList);
        // Only the first stream decides. After the constructor's filter, a list that mixed both
        // kinds holds only video streams, unless streamInfoList has been replaced since.
        return firstStreamInfo != null && firstStreamInfo.video != null;
    }

    private List<VideoGearInfo> sortQualities(Set<VideoGearInfo> qualitesSet) {
        List<VideoGearInfo> sorted = new ArrayList<>();
        sorted.addAll(qualitesSet);
        Collections.sort(sorted, new Comparator<VideoGearInfo>() {
            @Override
            public int compare(VideoGearInfo lhs, VideoGearInfo rhs) {
                // Sorts ascending by seq; for example, seq values 3, 1, 2 become 1, 2, 3.
                int lhsWeight = lhs.seq;
                int rhsWeight = rhs.seq;
                return Integer.compare(lhsWeight, rhsWeight);
            }
        });
        return sorted;
    }

    @Override
    @SuppressWarnings("SimplifiableIfStatement")
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LiveInfo liveInfo = (LiveInfo) o;

        // Equality ignores micNo and the stream list, so two infos match when uid, mix flag,
        // source and multi-source flag all match.
        if (uid != liveInfo.uid) return false;
        if (isMix != liveInfo.isMix) return false;
        if (source != liveInfo.source) return false;
        return isMS == liveInfo.isMS;
    }

    @Override
    public int hashCode() {
        int result = (int) (uid ^ (uid >>> 32));
        result = 31 * result + (isMix ? 1 : 0);
        result = 31 * result + source;
        result = 31 * result + (isMS ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "LiveInfo{" +
                "uid=" + uid +
                ", isMix=" + isMix +
                ", micNo=" + micNo +
                ", source=" + source +
                ", isMs=" + isMS +
                ", streamInfoList=" + streamInfoList +
                '}';
    }

    @SuppressWarnings("finally")
    public static LiveInfo generateByJson(String json) {
        LiveInfo li = null;
        Throwable ex = null;

        try {
            li = JsonUtils.makeLiveInfo(json);
        } catch (JSONException e) {
            // In debug builds the parse error is kept and rethrown from finally; in other builds
            // it is only logged and null is returned.
            if (BuildConfig.DEBUG) {
                ex = e;
            } else {
                YLKLog.e(TAG, "generateByJson failed:" + e);
            }
        } finally {
            if (ex != null) {
                // The throw runs before the return below, so in debug builds the caller gets a
                // DebugException rather than null.
                throw new DebugException("generateByJson failed:" + ex);
            }
            return li;
        }
    }
}
