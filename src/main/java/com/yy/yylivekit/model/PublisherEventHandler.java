/*
 * Callbacks a publisher reports to: publish success, or failure with an event type and error, then
 * the video encoder's type, output size, first frame, each encoded frame and the encoder
 * parameters.
 */
package com.yy.yylivekit.model;

import com.yy.mediaframework.base.VideoEncoderType;

public interface PublisherEventHandler {
    void onPublishSuccess();
    void onPublishFailed(int eventType, int errCode, String errMsg);

    void onVideoEncodeType(VideoEncoderType type);
    void onVideoEncodeResolution(int width, int height);
    void onVideoEncodeFirstFrame();
    void onVideoEncodeData(
            byte[] data,
            int len,
            long ts_ms,
            long ts_just_rtp,
            int type,
            VideoEncoderType encoder);
    void onEncodeEncParam(String param);

}
