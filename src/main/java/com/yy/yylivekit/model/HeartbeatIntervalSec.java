/*
 * Holds two heartbeat intervals in seconds, one for the with-video setup and one for audio-only,
 * which toString prints with an s suffix.
 */
package com.yy.yylivekit.model;

public class HeartbeatIntervalSec {

    /**
     * with video配置下的心跳包发送频率，单位秒
     */
    public final long video;

    /**
     * without video配置下的心跳包发送频率，单位秒
     */
    public final long audioOnly;

    public HeartbeatIntervalSec(long video, long audioOnly) {
        this.video = video;
        this.audioOnly = audioOnly;
    }

    @Override
    public String toString() {
        return "HeartbeatIntervalSec{" +
                "video = " + video + "s, " +
                "audioOnly = " + audioOnly + "s}";
    }
}
