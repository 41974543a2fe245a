// Stand-in for the media framework's adaptive resolution step (the real library can't be had here).
package com.yy.mediaframework.inteligence.common;

import com.yy.mediaframework.base.VideoEncoderType;

/**
 * One step of adaptive bitrate and resolution; code rates in bps.
 */
public class ResolutionModifyConfig {
    public final int width;
    public final int height;
    public final int minCodeRate;
    public final int maxCodeRate;
    public final int minFrameRate;
    public final int maxFrameRate;
    public final VideoEncoderType encoderType;
    public final String encodeParam;

    public ResolutionModifyConfig(int width, int height, int minCodeRate, int maxCodeRate, int minFrameRate, int maxFrameRate,
                                  VideoEncoderType encoderType, String encodeParam) {
        this.width = width;
        this.height = height;
        this.minCodeRate = minCodeRate;
        this.maxCodeRate = maxCodeRate;
        this.minFrameRate = minFrameRate;
        this.maxFrameRate = maxFrameRate;
        this.encoderType = encoderType;
        this.encodeParam = encodeParam;
    }
}
