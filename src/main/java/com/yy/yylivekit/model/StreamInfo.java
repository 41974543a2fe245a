package com.yy.yylivekit.model;

import java.io.Serializable;

/**
 * One playable stream: a video and the audio that goes with it. Either may be null (an audio-only
 * stream has no video). type is the stream kind: 0 the anchor's original stream, 1 a transcoded
 * stream, 2 a mixed audience stream, -1 nothing subscribed.
 * <p>
 * Equality is by video, audio and type, where VideoInfo and AudioInfo compare by appId and stream
 * name; size, rate and layout changes are compared separately by the callers.
 */
public final class StreamInfo implements Serializable {

    public final VideoInfo video;
    public final AudioInfo audio;
    public final int type;

    public StreamInfo(VideoInfo video, AudioInfo audio, int type) {
        this.video = video;
        this.audio = audio;
        this.type = type;
    }

    /**
     * Deep copy: video and audio are cloned when present. VideoInfo.clone needs a non-null buzInfo
     * and mixLayout.
     */
    @Override
    public StreamInfo clone() throws CloneNotSupportedException {
        // type is copied as is; a clone of an audio-only stream stays audio-only.
        return new StreamInfo(
                video != null ? video.clone() : null,
                audio != null ? audio.clone() : null,
                type);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StreamInfo that = (StreamInfo) o;

        // Two infos with the same video and audio but a different type are different streams.
        if (type != that.type) return false;
        // A null video equals only a null video, so an audio-only stream never equals one that has
        // video.
        if (video != null ? !video.equals(that.video) : that.video != null) return false;
        return audio != null ? audio.equals(that.audio) : that.audio == null;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields as equals; a missing video or audio adds 0.
        int result = video != null ? video.hashCode() : 0;
        result = 31 * result + (audio != null ? audio.hashCode() : 0);
        result = 31 * result + type;
        return result;
    }

    @Override
    public String toString() {
        return "StreamInfo{" +
                "type=" + type +
                ", video=" + video +
                ", audio=" + audio +
                '}';
    }
}
