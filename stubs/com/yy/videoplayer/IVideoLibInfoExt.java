// Stand-in for the video player's host-info interface (the real library can't be had here).
package com.yy.videoplayer;

import android.content.Context;

import com.yy.videoplayer.render.VideoRenderNotify;

import java.util.ArrayList;
import java.util.Map;

/**
 * What the video player asks of its host, and the reports it hands back.
 */
public interface IVideoLibInfoExt {
    long getUid();

    long getTopSid();

    long getSubSid();

    String getPackageName();

    boolean isLibraryLoaded();

    int getConfig(int key);

    void setConfigs(int key, Map<Integer, Integer> values);

    void notifyHardwareCodecConfigured(boolean h264DecodeOn, boolean h264EncodeOn, boolean h265DecodeOn, boolean h265EncodeOn);

    void onCoefficientOfVariationOfRenderInterval(long userGroupId, long streamId, long intervalMilliTs, double coef);

    void onViewPlayEventNotify(long userGroupId, long streamId, int eventType, long happenTime);

    void onVideoRenderNotify(ArrayList<VideoRenderNotify> list);

    void onFirstFrameRenderNotify(long userGroupId, long streamId, long currentSystemMilliSecond, long firstFrameToRenderInMilliSec, int eatenFrames);

    Context HWCodecConfigGetmCtx();

    void HWCodecConfigSetRunTimeStamp(String key, long value);

    boolean HWCodecConfigGetIsRooted();

    void onFirstFrameSeeNotify(long userGroupId, long streamId, long happenTime);

    void onHardwareDecodeErrorNotify(long userGroupId, long streamId, int errorType);

    void onHardwareDecodeWrongFrameNotify(long streamId, String name, byte[] header, byte[] data);
}
