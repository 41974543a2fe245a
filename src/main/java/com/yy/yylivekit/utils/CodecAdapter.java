package com.yy.yylivekit.utils;

import com.yy.mediaframework.base.VideoEncoderType;
import com.yy.yylivekit.model.NormalizedVideoCodec;

/**
 * Maps the library's normalised codec ids to the media framework's encoder types.
 */
public class CodecAdapter {

    /**
     * 200: H.264 hardware, 201: H.264 software, 220: H.265 hardware, 221: H.265 software. Any
     * other id gives H.264 software, the type that works on every device; never null.
     */
    public static VideoEncoderType toPreviewCodec(int codec) {
        switch (codec) {
            case NormalizedVideoCodec.VIDEO_H264:
                return VideoEncoderType.HARD_ENCODER_H264;
            case NormalizedVideoCodec.VIDEO_H265:
                return VideoEncoderType.HARD_ENCODER_H265;
            case NormalizedVideoCodec.VIDEO_X265:
                return VideoEncoderType.SOFT_ENCODER_H265;
            // VIDEO_X264 shares default's return. A new codec needs its own case above this one,
            // or it gets the software H.264 encoder.
            case NormalizedVideoCodec.VIDEO_X264:
            default:
                return VideoEncoderType.SOFT_ENCODER_H264;
        }
    }
}
