/*
 * Turns changes in a LiveInfo's streams into calls on the VideoCodeRateListener given at
 * construction. The encode-info and code-rate-change methods take a stream name, find the first
 * StreamInfo whose video has that name, and report either its width, height and encode or its gear
 * and code rate. The list method collects the code rate of each gear in
 * streamsForCurrentProperties() and hands them over ordered by gear seq. All three read the shared
 * liveInfo field and return without a callback when it is null or its stream list is empty; a
 * missing listener or an unmatched stream is only logged.
 */
package com.yy.yylivekit.audience;

import com.yy.yylivekit.log.YLKLog;
import com.yy.yylivekit.model.LiveInfo;
import com.yy.yylivekit.model.StreamInfo;
import com.yy.yylivekit.model.VideoGearInfo;
import com.yy.yylivekit.model.VideoInfo;
import com.yyproto.utils.FP;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

class StreamInfoChangeHandler {



    public LiveInfo getLiveInfo() {
        return liveInfo;
    }

    /**
     * Set only by the constructor and never replaced here; when it is null every send method
     * returns at once.
     */
    private LiveInfo liveInfo;

    private static final String TAG = "StreamInfoChangeHandler";
    public StreamInfoChangeHandler(LiveInfo liveInfo, VideoCodeRateListener videoCodeRateListener) {
        this.liveInfo = liveInfo;
        this.mVideoCodeRateListener = videoCodeRateListener;
    }

    /**
     * 视频编码尺寸变更回调
     * @param streamName
     */
    public void sendVideoEncodeInfoChange(String streamName){
        VideoInfo videoInfo = null;
        if (liveInfo == null || FP.empty(liveInfo.streamInfoList)) return;
        for(StreamInfo stream : liveInfo.streamInfoList){
            // The first stream whose video name matches wins and the loop stops; streams without
            // video are skipped, and equals is called on each video's streamName, so that name is
            // expected to be non-null.
            if(null != stream.video && stream.video.streamName.equals(streamName)){
                videoInfo = stream.video;
                break;
            }
        }
        YLKLog.i(TAG,"StreamInfoChangeHandler sendVideoEncodeSizeChange: videoInfo="+videoInfo);
        // Both a matching video and a listener are needed; otherwise an error is logged and no
        // callback is made.
        if(null!=videoInfo && null!=mVideoCodeRateListener){
            mVideoCodeRateListener.onVideoEncodeInfoChange(liveInfo, videoInfo.width, videoInfo.height, videoInfo.encode);
        } else {
            YLKLog.e(TAG,"StreamInfoChangeHandler sendVideoEncodeSizeChange videoCodeRateListener / videoInfo is nil!");
        }
    }

    /**
     * 视频码率列表变更回调
     */
    public void sendVideoCodeRateList(){
        if (liveInfo == null || FP.empty(liveInfo.streamInfoList)) return;
        Map<VideoGearInfo,Integer> codeRateList = new HashMap<>();
        Set<Map.Entry<VideoGearInfo, StreamInfo>> entrySet =
                liveInfo.streamsForCurrentProperties().entrySet();
        for(Map.Entry<VideoGearInfo, StreamInfo> entry : entrySet) {
            VideoGearInfo videoQuality = entry.getKey();
            StreamInfo streamInfo = entry.getValue();
            // Gears whose stream carries no video are left out, so the listener may get fewer
            // gears than streamsForCurrentProperties() returned.
            if(null!=streamInfo.video){
                codeRateList.put(videoQuality,streamInfo.video.codeRate);
            }
        }
        YLKLog.i(TAG,"StreamInfoChangeHandler sendVideoCodeRateList:" + codeRateList);
        if(null != mVideoCodeRateListener){
            //key值要按照seq排序
            Map<VideoGearInfo,Integer> sortCodeRateList = new TreeMap<>(new Comparator<VideoGearInfo>() {
                @Override
                public int compare(VideoGearInfo obj1, VideoGearInfo obj2) {
                    return (obj1.seq - obj2.seq);
                }
            });
            sortCodeRateList.putAll(codeRateList);
            mVideoCodeRateListener.onVideoCodeRateList(liveInfo, sortCodeRateList);
        }else{
            YLKLog.e(TAG,"StreamInfoChangeHandler sendVideoCodeRateList videoCodeRateListener is nil!");
        }
    }

    /**
     * 视频码率变更回调
     * @param streamName
     */
    public void sendVideoCodeRateChange(String streamName){
        VideoInfo videoInfo = null;
        if (liveInfo == null || FP.empty(liveInfo.streamInfoList)) return;
        for(StreamInfo stream : liveInfo.streamInfoList){
            if(null != stream.video && stream.video.streamName.equals(streamName)){
                videoInfo = stream.video;
                break;
            }
        }
        YLKLog.i(TAG,"StreamInfoChangeHandler sendVideoCodeRateChange: videoInfo="+videoInfo);
        if(null!=videoInfo && null!=mVideoCodeRateListener){
            mVideoCodeRateListener.onVideoCodeRateChange(liveInfo, videoInfo.videoGearInfo, videoInfo.codeRate);
        }else{
            YLKLog.e(TAG,"StreamInfoChangeHandler sendVideoCodeRateChange videoCodeRateListener / videoInfo is nil!");
        }
    }

    /**
     * May be null; each send method then logs an error instead of calling it.
     */
    private VideoCodeRateListener mVideoCodeRateListener;
    /**
     * Implemented by the owner of this handler; every call passes the same liveInfo this handler
     * was built with.
     */
    interface VideoCodeRateListener {
        void onVideoEncodeInfoChange(LiveInfo liveInfo, int width, int height, int encode);
        void onVideoCodeRateList(LiveInfo liveInfo, Map<VideoGearInfo, Integer> videoCodeRateList);
        void onVideoCodeRateChange(LiveInfo liveInfo, VideoGearInfo videoQuality, Integer codeRate);
    }
}
