/*
 * Maps a stream bitrate to a VideoQuality level and picks the available level closest to a
 * preferred one. eval takes H.264 or H.265 thresholds from the media configs held by Env, falls
 * back to built-in defaults when none are set, and returns the quality at the position given by
 * how many leading thresholds the bitrate exceeds. findBestMatch sorts candidates by declaration
 * order and chooses the highest one not above the preference.
 */
package com.yy.yylivekit.utils;

import com.yy.yylivekit.Env;
import com.yy.yylivekit.log.YLKLog;
import com.yy.yylivekit.model.NormalizedVideoCodec;
import com.yy.yylivekit.model.VideoQuality;
import com.yy.yylivekit.model.YLKMediaConfigs;
import com.yyproto.utils.FP;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import junit.framework.Assert;

/**
 * 根据码率决定要显示的档位
 */
public class VideoQualityCalc {
    // 设置默认值
    private static final Integer[] h264thresholds = {800, 1800, 3999};
    /**
     * These defaults also fill getDefaultMediaConfigs; each array is ascending, which the scan in
     * eval relies on.
     */
    private static final Integer[] h265thresholds = {700, 1500, 3000};

    private static final String TAG = "VideoQualityCalc";

    /**
     * @return 返回默认的视频码率配置
     */
    public static YLKMediaConfigs getDefaultMediaConfigs() {
        return new YLKMediaConfigs(Arrays.asList(h264thresholds), Arrays.asList(h265thresholds), 0, null);
    }

    /**
     * index counts the leading thresholds the bitrate exceeds: with the H.264 defaults, 500 gives
     * 0, 1800 gives 1 (not greater than 1800), 2500 gives 2 and 5000 gives 3. The result is
     * qualities[index], clamped to the last quality when there are more thresholds than qualities.
     */
    public static VideoQuality eval(int bitrate, int codec) {
        // 220、221 为 H265 编码
        boolean is265 = codec == NormalizedVideoCodec.VIDEO_H265 || codec == NormalizedVideoCodec.VIDEO_X265;
        Integer[] thresholds = evalThresholds(is265);

        if (FP.empty(thresholds)) {

            if (is265) {
                thresholds = h265thresholds;
            } else {
                thresholds = h264thresholds;
            }
        }

        YLKLog.i(TAG, "eval thresholds:" + Arrays.toString(thresholds));

        int index;

        VideoQuality[] qualities = VideoQuality.values();
        for (index = 0; index < thresholds.length; index += 1) {
            if (bitrate > thresholds[index])
                continue;

            break;
        }

        if (index >= qualities.length) {
            return qualities[qualities.length - 1];
        }

        return qualities[index];
    }

    /**
     * Returns null when Env holds no configs; a null or empty array from the configs also sends
     * eval to the defaults.
     */
    private static Integer[] evalThresholds(boolean is265) {
        YLKMediaConfigs ylkMediaConfigs = Env.instance().getYlkMediaConfigs();
        return ylkMediaConfigs != null ? is265 ? ylkMediaConfigs.getH265Thresholds() : ylkMediaConfigs.getH264Thresholds() : null;
    }

    /**
     * Sorts the caller's list in place by ordinal, then scans down for the first candidate whose
     * ordinal is not above prefer's. Candidate ordinals {3,0,4} sort to {0,3,4}: prefer 1 picks 0,
     * prefer 5 picks 4. If every candidate ranks above prefer, as with {2,3} and prefer 0, the
     * lowest (2) is returned. An empty list fails the assertion.
     */
    public static VideoQuality findBestMatch(List<VideoQuality> candidates, VideoQuality prefer) {
        Assert.assertTrue("无法从一个空列表中进行档位选择", candidates.size() > 0);

        YLKLog.i(TAG, "findBestMatch candidates:" + candidates + ",prefer:" + prefer);

        Collections.sort(candidates, new Comparator<VideoQuality>() {
            @Override
            public int compare(VideoQuality o1, VideoQuality o2) {
                return o1.ordinal() - o2.ordinal();
            }
        });

        int index = 0;
        for (index = candidates.size() - 1; index >= 0; index -= 1) {
            if (prefer.ordinal() < candidates.get(index).ordinal()) continue;

            break;
        }

        if (index < 0) {
            return candidates.get(0);
        }

        return candidates.get(index);
    }
}
