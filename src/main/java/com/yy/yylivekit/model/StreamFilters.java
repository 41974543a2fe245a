/*
 * Narrows a list of StreamInfo in steps: filter runs each StreamFilter in array order, feeding one
 * filter's output into the next. EncodePreferenceFilter splits streams into H264 and H265 by their
 * video encode value and keeps at most one stream per video gear. Its H265 flag decides whether
 * H265 replaces H264 for the same gear, and gear identity comes from VideoGearInfo, which compares
 * by gear number only.
 */
package com.yy.yylivekit.model;

import com.yy.yylivekit.log.YLKLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StreamFilters {

    /** Stream Filter */
    public interface StreamFilter {
        List<StreamInfo> filter(List<StreamInfo> streams);
    }

    /**
     * An empty array returns the very list passed in; otherwise the result is whatever the last
     * filter returned.
     */
    public static List<StreamInfo> filter(List<StreamInfo> streams, StreamFilter[] sfs) {
        for (StreamFilter it : sfs) {
            streams = it.filter(streams);
        }

        return streams;
    }

    private static final String TAG = "StreamFilters";

    private static List<StreamInfo> streamsByEncodeType(
            List<StreamInfo> originals, int encodeType
    )
    {
        YLKLog.i(TAG, "streamsByEncodeType() called with: originals = [" + originals
                + "], encodeType = [" + encodeType + "]");
        List<StreamInfo> results = new ArrayList<>();
        for (StreamInfo stream : originals) {
            if (stream.video != null && stream.video.encode == encodeType) {
                results.add(stream);
            }
        }
        YLKLog.i(TAG, "streamsByEncodeType() results = [" + results + "]");
        return results;
    }

    /**
     * Filter stream infos by the encode preference, keeping one stream per video gear
     */
    public static final class EncodePreferenceFilter implements StreamFilter {

        private final boolean h265preferred;

        public EncodePreferenceFilter(boolean h265preferred) {
            this.h265preferred = h265preferred;
        }

        /**
         * Returns cache when there is nothing to compare; otherwise the higher video codeRate
         * wins, and a tie goes to compare, the stream already stored.
         */
        private StreamInfo chooseHightRate(StreamInfo cache, StreamInfo compare) {
            if (compare == null) {
                return cache;
            }
            return (cache.video.codeRate > compare.video.codeRate) ? cache: compare;
        }

        private Map<Integer, List<StreamInfo>> splitStreamByVideoType(List<StreamInfo> originals) {
            // Both codec keys are created up front, so the later get calls never return null even
            // when one codec has no streams.
            Map<Integer, List<StreamInfo>> splitStreams = new HashMap<Integer, List<StreamInfo>>() {{
                put(SMVideoCodec.VIDEO_H264, new ArrayList<StreamInfo>());
                put(SMVideoCodec.VIDEO_H265, new ArrayList<StreamInfo>());
            }};

            // Streams with no video or with any other encode value land in neither list and are
            // dropped from the result.
            for (StreamInfo si : originals) {
                if (si.video != null && si.video.encode == SMVideoCodec.VIDEO_H264) {
                    splitStreams.get(SMVideoCodec.VIDEO_H264).add(si);
                }
                if (si.video != null && si.video.encode == SMVideoCodec.VIDEO_H265) {
                    splitStreams.get(SMVideoCodec.VIDEO_H265).add(si);
                }
            }

            return splitStreams;
        }

        @Override
        public List<StreamInfo> filter(List<StreamInfo> originals) {
            YLKLog.i(TAG, "filter() called with: originals = [" + originals + "]");
            Map<Integer, List<StreamInfo>> all = splitStreamByVideoType(originals);

            Map<VideoGearInfo, StreamInfo> mixtures = new HashMap<>();
            // Example for one gear: a stored Video stream at rate 800 and a new Group stream at
            // rate 1000; the Group wins on rate but is not stored, because the stored type 2 is
            // lower than 3. If the Group came first, a later Video at 800 loses on rate and the
            // Group stays, so the outcome depends on input order.
            for (StreamInfo h264 : all.get(SMVideoCodec.VIDEO_H264)) {
                StreamInfo si = chooseHightRate(h264, mixtures.get(h264.video.videoGearInfo));
                if (si.type == SMStreamType.Video) {
                    mixtures.put(h264.video.videoGearInfo, si);
                } else {  // Mix/Group is not preferred
                    StreamInfo existing = mixtures.get(h264.video.videoGearInfo);
                    if (existing != null && existing.type < si.type) {  // mix/group had already exists, won't overwrite
                    } else {
                        mixtures.put(h264.video.videoGearInfo, si);
                    }
                }
            }
            YLKLog.i(TAG, "filter() finish 264: mixtures = [" + mixtures + "]");
            for (StreamInfo h265 : all.get(SMVideoCodec.VIDEO_H265)) {
                VideoGearInfo quality = h265.video.videoGearInfo;
                // Without the H265 preference, a gear already filled by H264 or by an earlier H265
                // keeps its stream, so the first H265 per gear wins; with it, each H265
                // overwrites, so the last one per gear wins, with no rate comparison.
                if (mixtures.containsKey(quality) && !h265preferred) {
                    // Filter out h265 if h264 exist and h265 not preferred
                } else {
                    mixtures.put(h265.video.videoGearInfo, h265);
                }
            }
            YLKLog.i(TAG, "filter() finish 265: mixtures = [" + mixtures + "]");

            // Returned in HashMap order, not input order, as a new list separate from originals.
            return new ArrayList<>(mixtures.values());
        }
    }
}
