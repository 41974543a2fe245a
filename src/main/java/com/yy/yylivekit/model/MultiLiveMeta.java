/*
 * Holds the settings for a live session that is carried over several transcoded or mic streams:
 * two code strings, an encode id and its parameter, and two lists of per-stream encode settings.
 * Every field is final and stored exactly as passed, with no checks or defaults. toString prints
 * the nested lists through each EncodeMeta's own toString.
 */
package com.yy.yylivekit.model;

import java.util.List;

public class MultiLiveMeta {
    /**
     * A separate class from LiveMeta.EncodeMeta despite the shared name; where both are in use,
     * refer to each through its outer class so the wrong one is not picked up by an import.
     */
    public static class EncodeMeta {
        public final int key;
        public final int bitrate;
        public final int broadNum;
        public final int cid;
        public final int framerate;
        public final int height;
        public final int width;
        public final int minBitrate;
        public final int orientation; // 0:竖屏，1:横屏

        public EncodeMeta(int key, int bitrate, int broadNum, int cid, int framerate, int height, int width, int minBitrate, int orientation) {
            this.key = key;
            this.bitrate = bitrate;
            this.broadNum = broadNum;
            this.cid = cid;
            this.framerate = framerate;
            this.height = height;
            this.width = width;
            this.minBitrate = minBitrate;
            this.orientation = orientation;
        }

        @Override
        public String toString() {
            return "EncodeMeta{" +
                    "key=" + key +
                    ", bitrate=" + bitrate +
                    ", broadNum=" + broadNum +
                    ", cid=" + cid +
                    ", framerate=" + framerate +
                    ", height=" + height +
                    ", width=" + width +
                    ", minBitrate=" + minBitrate +
                    ", orientation=" + orientation +
                    '}';
        }
    }

    public final String hcode;
    public final String vcode;
    /**
     * An Integer rather than an int, so it can be null; unboxing a null value into an int throws
     * NullPointerException.
     */
    public final Integer encodeId;
    public final String encodeParam;
    /**
     * Both lists are assigned directly, so later changes made by the caller show through this
     * object.
     */
    public final List<EncodeMeta> transCodes;
    public final List<EncodeMeta> transMics;

    public MultiLiveMeta(String hcode, String vcode, Integer encodeId, String encodeParam, List<EncodeMeta> transCodes, List<EncodeMeta> transMics) {
        this.hcode = hcode;
        this.vcode = vcode;
        this.encodeId = encodeId;
        this.encodeParam = encodeParam;
        this.transCodes = transCodes;
        this.transMics = transMics;
    }

    @Override
    public String toString() {
        return "MultiLiveMeta{" +
                "hcode='" + hcode + '\'' +
                ", vcode='" + vcode + '\'' +
                ", encodeId=" + encodeId +
                ", encodeParam='" + encodeParam + '\'' +
                ", transCodes=" + transCodes +
                ", transMics=" + transMics +
                '}';
    }
}
