/*
 * Implements IVideoLibInfoExt so the video player library can query the current user, channel,
 * package and hardware codec settings, and can report render and decode events back. The user ID
 * comes from DCImpl, channel IDs from YLKLive's current channel, and codec values from
 * HwCodecConfig. Config reads, writes and notifications go to the IMediaVideoSDK media object,
 * which is fetched anew on each call rather than cached. The class keeps no state of its own.
 */
package com.yy.yylivekit;

import android.content.Context;

import com.medialib.video.HwCodecConfig;
import com.medialib.video.MediaVideoImp;
import com.yy.IMediaVideoSDK;
import com.yy.videoplayer.IVideoLibInfoExt;
import com.yy.videoplayer.render.VideoRenderNotify;
import com.yyproto.db.DCImpl;

import java.util.ArrayList;
import java.util.Map;

public class YLKVideoSDKGlues implements IVideoLibInfoExt {
    @Override
    public long getUid() {
        return DCImpl.getUserId();
    }

    @Override
    public long getTopSid() {
        // Returns 0 when there is no YLKLive instance or it has no channel; getSubSid uses the
        // same fallback for the sub ID.
        YLKLive live = YLKLive.instance();
        if (live!=null && live.getChannel()!=null) {
            return  live.getChannel().top;
        }
        return 0;
    }

    @Override
    public long getSubSid() {
        YLKLive live = YLKLive.instance();
        if (live!=null && live.getChannel()!=null) {
            return  live.getChannel().sub;
        }
        return 0;
    }

    @Override
    public String getPackageName() {
        // The package name comes from the context held by Env, not from the context that
        // HwCodecConfig returns below.
        return Env.instance().context().getPackageName();
    }

    @Override
    public boolean isLibraryLoaded() {
        return MediaVideoImp.isLibraryLoaded();
    }

    @Override
    public int getConfig(int key) {
        // Each key is looked up in the media object at call time; nothing is cached here.
        return IMediaVideoSDK.instance().getMedia().getConfig(key);
    }

    @Override
    public void setConfigs(int key, Map<Integer, Integer> values) {
        IMediaVideoSDK.instance().getMedia().setConfigs(key, values);
    }

    @Override
    public void notifyHardwareCodecConfigured(boolean h264DecodeOn, boolean h264EncodeOn, boolean h265DecodeOn, boolean h265EncodeOn) {
        // The four flags are passed through in the same order: H.264 decode, H.264 encode, H.265
        // decode, H.265 encode.
        IMediaVideoSDK.instance().getMedia().notifyHardwareCodecConfigured(h264DecodeOn,h264EncodeOn,h265DecodeOn,h265EncodeOn);
    }

    @Override
    public void onCoefficientOfVariationOfRenderInterval(long userGroupId, long streamId, long intervalMilliTs, double coef) {
        // This and the other render and first-frame callbacks pass the group ID, stream ID and
        // timing values to the media object unchanged.
        IMediaVideoSDK.instance().getMedia().onCoefficientOfVariationOfRenderInterval(userGroupId,streamId,intervalMilliTs,coef);
    }

    @Override
    public void onViewPlayEventNotify(long userGroupId, long streamId, int eventType, long happenTime) {
        IMediaVideoSDK.instance().getMedia().onViewPlayEventNotify(userGroupId,streamId,eventType,happenTime);
    }

    @Override
    public void onVideoRenderNotify(ArrayList<VideoRenderNotify> arrayList) {
        IMediaVideoSDK.instance().getMedia().onVideoRenderNotify(arrayList);
    }

    @Override
    public void onFirstFrameRenderNotify(long userGroupId, long streamId, long currentSystemMilliSecond, long firstFrameToRenderInMilliSec,int eatenFrames) {
        IMediaVideoSDK.instance().getMedia().onFirstFrameRenderNotify(userGroupId,streamId,currentSystemMilliSecond,firstFrameToRenderInMilliSec,eatenFrames);
    }

    @Override
    public Context HWCodecConfigGetmCtx() {
        // These three HwCodecConfig accessors are static calls, so they reflect whatever that
        // class currently holds, shared by all callers.
        return HwCodecConfig.getmCtx();
    }

    @Override
    public void HWCodecConfigSetRunTimeStamp(String key, long value) {
        HwCodecConfig.setRunTimeStamp(key, value);
    }

    @Override
    public boolean HWCodecConfigGetIsRooted() {
        return HwCodecConfig.getIsRooted();
    }

    @Override
    public void onFirstFrameSeeNotify(long userGroupId,long streamId,long happenTime){
        IMediaVideoSDK.instance().getMedia().onFirstFrameSeeNotify(userGroupId,streamId,happenTime);
    }

    @Override
    public void onHardwareDecodeErrorNotify(long userGroupId,long streamId, int errorType){
        IMediaVideoSDK.instance().getMedia().onHardwareDecodeErrorNotify(userGroupId,streamId,errorType);
    }

    @Override
    public void onHardwareDecodeWrongFrameNotify(long streamId, String name, byte[] header, byte[] data){}
}
