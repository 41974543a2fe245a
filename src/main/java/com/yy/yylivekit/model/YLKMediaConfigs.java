/*
 * Holds decoder settings and the per-codec bitrate threshold lists. The threshold getters first
 * look for an override for the channel currently returned by YLKLive, keyed by "h264" or "h265"
 * inside specialConfig. They fall back to the default list when any level of that lookup is empty.
 * The decode checks combine the h265DecodeEnable setting with device and library probes.
 */
package com.yy.yylivekit.model;

import android.os.Build;

import com.medialib.video.HwCodecConfig;
import com.yy.videoplayer.decoder.H264DecRender;
import com.yy.yylivekit.YLKLive;
import com.yyproto.utils.FP;

import java.util.List;
import java.util.Map;

public class YLKMediaConfigs {

    //边界值
    private final List<Integer> h264Thresholds;
    private final List<Integer> h265Thresholds;

    //解码
    //0 关闭h265解码
    //1 只启动软解
    //2 开启硬解
    private final int h265DecodeEnable;

    //按频道区分的特殊码率边界值
    private final Map<Channel, Map<String, List<Integer>>> specialConfig;

    public final static String H264 = "h264";
    public final static String H265 = "h265";

    /**
     * The raw specialCodeRate map is stored without a check; h265DecodeEnable is unboxed, so
     * passing null throws NullPointerException.
     */
    public YLKMediaConfigs(List<Integer> h264thresholds, List<Integer> h265thresholds, Integer h265DecodeEnable,Map specialCodeRate) {
        this.h264Thresholds = h264thresholds;
        this.h265Thresholds = h265thresholds;
        this.h265DecodeEnable = h265DecodeEnable;
        this.specialConfig = specialCodeRate;
    }

    public int getH265DecodeEnable() {
        return h265DecodeEnable;
    }

    public boolean isSupportH265Decode() {
        // Any positive value counts, so both 1 (software) and 2 (hardware) report H265 decode
        // support.
        return h265DecodeEnable > 0;
    }

    public boolean  isHwDecodeEnable() {
        // True when the H265 setting is 2 or the device passes the H264 hardware probe.
        return isH265HardwareDecodeAvailable() || isH264HardwareDecodeAvailable();
    }

    public boolean isH265HardwareDecodeAvailable() {
        return h265DecodeEnable == 2;
    }

    public Integer[] getH264Thresholds() {
        // An override is used only if specialConfig, the current channel's entry and its "h264"
        // list are all non-empty; for example, a channel whose entry holds only "h265" still gets
        // the default H264 list.
        if (!FP.empty(specialConfig)) {
            Channel channel = YLKLive.instance().getChannel();
            Map<String, List<Integer>> spcialCodeRateMap = specialConfig.get(channel);
            if (!FP.empty(spcialCodeRateMap)) {
                List<Integer> h264;
                if (!FP.empty(h264 = spcialCodeRateMap.get(H264))) {
                    return h264.toArray(new Integer[0]);
                }
            }
        }
        return h264Thresholds.toArray(new Integer[0]);
    }

    public Integer[] getH265Thresholds() {
        if (!FP.empty(specialConfig)) {
            Channel channel = YLKLive.instance().getChannel();
            Map<String, List<Integer>> spcialCodeRateMap = specialConfig.get(channel);
            if (!FP.empty(spcialCodeRateMap)) {
                List<Integer> h265;
                if (!FP.empty(h265 = spcialCodeRateMap.get(H265))) {
                    return h265.toArray(new Integer[0]);
                }
            }
        }
        return h265Thresholds.toArray(new Integer[0]);
    }

    public boolean isH264HardwareDecodeAvailable() {
        // The checks short-circuit, so on devices below Jelly Bean the codec and renderer probes
        // are not called.
        return 	Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                HwCodecConfig.getH264DecoderSupport() !=
                        HwCodecConfig.Support.UNSUPPORTED
                && H264DecRender.IsAvailable();
    }

    @Override
    public String toString() {
        return "YLKMediaConfigs{" +
                "h264Thresholds=" + h264Thresholds +
                ", h265Thresholds=" + h265Thresholds +
                ", h265DecodeEnable=" + h265DecodeEnable +
                ", specialConfig=" + specialConfig +
                '}';
    }
}
