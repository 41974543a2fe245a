/*
 * Holds the encoder and preview settings used to start preview or a broadcast. One path takes
 * explicit values and derives the quality key from currate using built-in per-codec bitrate
 * boundaries. The other path copies a LiveMeta.EncodeMeta, keeps its key, converts codec ids
 * through CodecAdapter, and builds a list of ResolutionModifyConfig entries. Both paths multiply
 * every rate field by 1000 before storing it.
 */
package com.yy.yylivekit.model;

import com.yy.mediaframework.base.VideoEncoderType;
import com.yy.mediaframework.inteligence.common.ResolutionModifyConfig;
import com.yy.yylivekit.Env;
import com.yy.yylivekit.utils.CodecAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

//视频参数，用于预览、开播时的传参
public class VideoParams {
    //清晰度档位
    public final int key;
    //是否默认参数
    public final int isDefault;
    //视频分辨率
    public final int width;
    public final int height;
    //通道检测码率
    public final int codeRate;
    //编码默认码率设定
    public final int currate;
    //是否低延迟
    public boolean lowDelay = false;
    //编码帧率
    public final int frameRate;

    public final int minrate;
    public final int maxrate;
    //编码格式
    public final VideoEncoderType encodeType;
    //编码参数
    public final String encodeParam;
    //修改间隔
    public final int intervalSeconds;
    //预览视频宽高
    public final int preViewWidth;
    public final int preViewHeight;
    public final int preViewFrameRate;
    //自适应调整参数 不同码率对应不同分辨率
    public final List<ResolutionModifyConfig> modifyConfigs;


    //默认档位码率边界
    final int[] h264Default = new int[]{800, 1800, 3999};
    final int[] h265Default = new int[]{700, 1500, 3000};

    public VideoParams(int width, int height, int codeRate, int frameRate, VideoEncoderType encodeType, String encodeParam) {
        // Short form: currate equals codeRate, minrate and maxrate are 100 and 1200, preview is
        // 720 by 1280 at the encoding frame rate, and lowDelay is off.
        this(width, height, codeRate, codeRate, 100, 1200, frameRate, encodeType, encodeParam, 720, 1280, frameRate, false);
    }

    public VideoParams(int width, int height, int codeRate, int currate, int minrate, int maxrate, int frameRate, VideoEncoderType encodeType, String encodeParam,
                       int pvWidth, int pvHeight, int pvFrameRate, boolean lowDelay) {
        // The key is computed from the unscaled currate, so it is compared against the boundary
        // tables before the factor of 1000 is applied.
        this.key = videoQualityCalc(encodeType, currate);
        this.isDefault = 0;
        this.width = width;
        this.height = height;
        this.currate = currate * 1000;
        this.codeRate = codeRate * 1000;
        this.minrate = minrate * 1000;
        this.maxrate = maxrate * 1000;
        this.frameRate = frameRate;
        this.encodeType = encodeType;
        // A null encodeParam becomes an empty string on this path.
        this.encodeParam = encodeParam == null ? "" : encodeParam;
        this.intervalSeconds = 0;
        this.preViewWidth = pvWidth;
        this.preViewHeight = pvHeight;
        this.preViewFrameRate = pvFrameRate;
        this.lowDelay = lowDelay;
        // On this path modifyConfigs is null rather than empty, so code reading it must handle
        // null.
        this.modifyConfigs = null;//不使用服务端配置
    }

    public VideoParams(LiveMeta.EncodeMeta encodeMeta) {
        this.key = encodeMeta.key;
        this.isDefault = encodeMeta.isDefault;
        this.width = encodeMeta.width;
        this.height = encodeMeta.height;
        this.codeRate = encodeMeta.codeRate * 1000;
        this.currate = encodeMeta.currate * 1000;
        this.minrate = encodeMeta.minrate * 1000;
        this.maxrate = encodeMeta.maxrate * 1000;
        this.frameRate = encodeMeta.frameRate;
        this.encodeType = CodecAdapter.toPreviewCodec(encodeMeta.type);
        this.encodeParam = encodeMeta.param;
        // The change interval comes from the shared Env on this path; the explicit constructor
        // sets it to 0.
        this.intervalSeconds = Env.instance().modifyInterval();
        this.preViewWidth = encodeMeta.pvWidth;
        this.preViewHeight = encodeMeta.pvHeight;
        this.preViewFrameRate = encodeMeta.pvFrameRate;
        this.modifyConfigs = new ArrayList<>();
        // Each ModifyMeta yields one ResolutionModifyConfig in list order, with code rates
        // multiplied by 1000 and frame rates left unchanged; a null modifyMetaList throws
        // NullPointerException.
        for (LiveMeta.ModifyMeta modifyMeta : encodeMeta.modifyMetaList) {
            modifyConfigs.add(new ResolutionModifyConfig(modifyMeta.width, modifyMeta.height,
                    modifyMeta.minCodeRate * 1000, modifyMeta.maxCodeRate * 1000,
                    modifyMeta.minFrameRate, modifyMeta.maxFrameRate, CodecAdapter.toPreviewCodec(modifyMeta.encodeId), modifyMeta.encodeParam));
        }
    }

    @Override public String toString() {
        return "VideoParams{" +
                "key=" + key +
                ", isDefault=" + isDefault +
                ", width=" + width +
                ", height=" + height +
                ", codeRate=" + codeRate +
                ", currate=" + currate +
                ", lowDelay=" + lowDelay +
                ", frameRate=" + frameRate +
                ", minrate=" + minrate +
                ", maxrate=" + maxrate +
                ", encodeType=" + encodeType +
                ", encodeParam='" + encodeParam + '\'' +
                ", intervalSeconds=" + intervalSeconds +
                ", preViewWidth=" + preViewWidth +
                ", preViewHeight=" + preViewHeight +
                ", preViewFrameRate=" + preViewFrameRate +
                ", modifyConfigs=" + modifyConfigs +
                ", h264Default=" + Arrays.toString(h264Default) +
                ", h265Default=" + Arrays.toString(h265Default) +
                '}';
    }

    //按编码格式和码率计算清晰度档位
    int videoQualityCalc(VideoEncoderType type, int rate) {
        // A null type throws NullPointerException here.
        int thresholds[] = (type.equals(VideoEncoderType.SOFT_ENCODER_H265)||
                type.equals(VideoEncoderType.HARD_ENCODER_H265))?h265Default:h264Default;
        // Starting at the table length means a rate above every boundary maps to the top level.
        int realLevel = thresholds.length;
        for (int i = 0; i < thresholds.length; i++) {
            if (rate <= thresholds[i]) {
                realLevel = i;
                break;
            }
        }
        // The first boundary the rate does not exceed sets the level; for H264, 1000 passes 800
        // and stops at 1800 (index 1), so the result is 2, while 5000 exceeds all three and gives
        // 4.
        return realLevel + 1;
    }


}
