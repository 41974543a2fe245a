/*
 * Describes one audio stream: its app id group, stream name, pusher uid, source device, mixed and
 * multi-source flags, and a mutable integer config map. Equality and hashing use only appId and
 * streamName, so in sets two infos that differ only in other fields count as the same. clone gives
 * the copy its own config map, and liveStreamInfo passes the name and config to the media layer's
 * stream info.
 */
package com.yy.yylivekit.model;

import com.duowan.mobile.mediaproxy.MediaInvoke;
import com.medialib.video.MediaVideoMsg;
import com.yyproto.utils.FP;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AudioInfo implements Serializable, Cloneable {

    /**
     * 推流的appId组
     *
     * @see com.medialib.video.AppScenesConfig
     * @see com.medialib.video.AppScenesConfig.AppItemID
     */
    public final int appId;

    /**
     * 音频流名
     */
    public final String streamName;

    /**
     * 推流的主播的uid，多主播模式下有用
     */
    public final int pair; // uid for video pusher

    /**
     * 是否为合并的音频流
     */
    public final boolean isMix;

    /**
     * 主播从哪个设备发出的流,so使用 see [com.yy.yylivekit.model.SrcType].
     */
    public final int source;

    /**
     * 是否是多音频流模式
     */
    public final boolean isMultSource;

    /**
     * 流配置项
     */
    private final Map<Integer, Integer> config;

    public AudioInfo(int appId, String streamName, int source, boolean isMs, int pair, boolean isMix, Map<Integer, Integer> config) {
        this.appId = appId;
        this.streamName = streamName;
        this.source = source;
        this.pair = pair;
        this.isMix = isMix;
        // The map is kept by reference, not copied, so enableFastAccess writes into the caller's
        // map as well.
        this.config = config;

        this.isMultSource = isMs;
    }

    @Override
    public AudioInfo clone() {
        // If config is empty nothing is copied; either way the clone gets its own HashMap, so a
        // write through one object's enableFastAccess does not reach the other.
        Map<Integer, Integer> targetConfig = new HashMap<>();

        if (!FP.empty(config)) {
            targetConfig.putAll(config);
        }
        return new AudioInfo(appId, streamName, source, isMultSource, pair, isMix, targetConfig);
    }

    @Override
    public String toString() {
        return "AudioInfo{" +
                "appId=" + appId +
                ", streamName='" + streamName + '\'' +
                ", pair=" + pair +
                ", isMix=" + isMix +
                ", source=" + source +
                ", isMultSource=" + isMultSource +
                ", config=" + config +
                '}';
    }

    // low-level mediaframework
    public MediaInvoke.LiveStreamInfo liveStreamInfo() {
        return new MediaInvoke.LiveStreamInfo(streamName, config);
    }

    /**
     * 开启/关闭fast access
     *
     * @param enable 是否支持设置 true 支持
     */
    public void enableFastAccess(boolean enable){
        // Stores 1 for true and 0 for false under the fast-access key, overwriting any earlier
        // value.
        config.put(MediaVideoMsg.LiveStreamCfgKey.STREAM_CONFIG_KEY_ENABLE_FAST_ACCESS,
                enable ? 1 : 0);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AudioInfo audioInfo = (AudioInfo) o;

        // Only appId and streamName are compared; pair, source, isMix, isMultSource and config are
        // ignored.
        if (appId != audioInfo.appId) return false;
        return streamName != null ? streamName.equals(audioInfo.streamName) : audioInfo.streamName == null;

    }

    @Override
    public int hashCode() {
        // The hash matches equals; for example, appId 5 with a null name gives 31*5+0 = 155.
        int result = appId;
        result = 31 * result + (streamName != null ? streamName.hashCode() : 0);
        return result;
    }
}
