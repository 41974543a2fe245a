/*
 * Describes one video gear with a name, a sequence number and a code rate, but its identity is the
 * gear number alone.
 */
package com.yy.yylivekit.model;

import java.io.Serializable;

public class VideoGearInfo implements Serializable, Cloneable {
    // 这个gear在yylivek中只用作标识，区分多个码率。 Map<VideoGearInfo, StreamInfo> 中的key
    public final int gear;
    public final String name;
    public final int seq;
    public final int codeRate;

    public VideoGearInfo(int gear, String name, int seq, int codeRate) {
        this.gear = gear;
        this.name = name;
        this.seq = seq;
        this.codeRate = codeRate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VideoGearInfo that = (VideoGearInfo) o;

        // name, seq and codeRate are ignored, so two infos with the same gear replace each other
        // as map keys; this is how EncodePreferenceFilter ends up with one stream per gear.
        return gear == that.gear;
    }

    @Override
    public int hashCode() {
        return gear;
    }

    @Override
    public String toString() {
        return "VideoGearInfo{" +
                "gear=" + gear +
                ", name='" + name + '\'' +
                ", seq=" + seq +
                '}';
    }
}
