package com.yy.yylivekit.utils;

import com.yy.mediaframework.base.VideoEncoderType;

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
            case 200:
                return VideoEncoderType.HARD_ENCODER_H264;
            case 220:
                return VideoEncoderType.HARD_ENCODER_H265;
            case 221:
                return VideoEncoderType.SOFT_ENCODER_H265;
            case 201:
            default:
                return VideoEncoderType.SOFT_ENCODER_H264;
        }
    }
}
