/*
 * Plain message types for video events: a per-uid map from gear to code rate, a single code-rate
 * change with its gear, and a change of encode width, height and type. All fields are public and
 * mutable, the private constructor prevents instances of the outer class, and each type has a
 * toString for logging.
 */
package com.yy.yylivekit.model;

import java.util.Map;

public class LiveKitMsg {

    private LiveKitMsg() {

    }

    public static class VideoCodeRateInfo {

        public long uid;
        public Map<VideoGearInfo, Integer> codeRateList;

        public VideoCodeRateInfo(long uid, Map<VideoGearInfo, Integer> codeRateList) {
            this.uid = uid;
            // The map is stored as given, so later changes made by the caller show through.
            this.codeRateList = codeRateList;
        }

        @Override
        public String toString() {
            return "VideoCodeRateInfo{" +
                    "uid=" + uid +
                    ", codeRateList=" + codeRateList +
                    '}';
        }
    }

    public static class VideoCodeRateChange {

        public long uid;
        public int codeRate;
        public VideoGearInfo quality;

        public VideoCodeRateChange(long uid, int codeRate, VideoGearInfo quality) {
            this.uid = uid;
            this.codeRate = codeRate;
            // The gear is kept alongside the rate so a receiver knows which quality changed.
            this.quality = quality;
        }

        @Override
        public String toString() {
            return "VideoCodeRateChange{" +
                    "uid=" + uid +
                    ", codeRate=" + codeRate +
                    ", quality=" + quality +
                    '}';
        }
    }

    public static class VideoEncodeInfoChange {
        public int width;
        public int height;
        public int encodeType;

        public VideoEncodeInfoChange(int width, int height, int encodeType) {
            this.width = width;
            this.height = height;
            this.encodeType = encodeType;
        }

        @Override
        public String toString() {
            return "VideoEncodeInfoChange{" +
                    "width=" + width +
                    ", height=" + height +
                    ", encodeType=" + encodeType +
                    '}';
        }
    }
}
