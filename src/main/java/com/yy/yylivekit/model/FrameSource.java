package com.yy.yylivekit.model;

import com.yy.mediaframework.base.VideoEncoderType;

/**
 * 数据来源接口
 */
public interface FrameSource {

    /**
     * 注册数据回调
     */
    void setFrameCallback(FrameCallback callback);

    /**
     * 数据回调接口
     */
    interface FrameCallback {

        /**
         * 视频数据回调
         */
        void onVideoFrameArrived(byte[] data, int length, long pts, long dts, int frameType, VideoEncoderType videoEncoderType);

        /**
         * 声音数据回调
         */
        void onAudioFrameArrived(byte[] data, int length, int sampleRate, int channelNum);
    }
}
