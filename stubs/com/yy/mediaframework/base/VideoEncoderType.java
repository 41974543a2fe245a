// Stand-in for the media framework's encoder types (the real library can't be had here).
package com.yy.mediaframework.base;

public enum VideoEncoderType {
    HARD_ENCODER_H264,
    SOFT_ENCODER_H264,
    HARD_ENCODER_H265,
    SOFT_ENCODER_H265
}
