/*
 * Holds a line number, a quality gear and a video source, built through the nested Builder. The
 * Builder starts with -1 for line and source and DEFAULT_VGI for quality; PlayerConfig copies
 * those three values once at construction and then has its own setters, so a built config and its
 * builder change independently.
 */
package com.yy.yylivekit.audience;

import com.yy.yylivekit.model.VideoGearInfo;

class PlayerConfig {

    /**
     * Static and not final, so reassigning it changes the quality of builders created afterwards;
     * builders already created keep the value they read.
     */
    static VideoGearInfo DEFAULT_VGI = new VideoGearInfo(1, "标清", 100, 600);

    private int lineNum;
    private VideoGearInfo quality;
    private int videoSource;

    /**
     * Copies the builder's current values; later builder changes do not reach this config.
     */
    public PlayerConfig(Builder builder) {
        lineNum = builder.lineNum;
        quality = builder.quality;
        videoSource = builder.videoSource;
    }

    public int getLineNum() {
        return lineNum;
    }

    public void setLineNum(int lineNum) {
        this.lineNum = lineNum;
    }

    public VideoGearInfo getQuality() {
        return quality;
    }

    public void setQuality(VideoGearInfo quality) {
        this.quality = quality;
    }

    public int getVideoSource() {
        return videoSource;
    }

    public void setVideoSource(int videoSource) {
        this.videoSource = videoSource;
    }

    @Override
    public String toString() {
        return "PlayerConfig{" +
                "lineNum=" + lineNum +
                ", quality=" + quality +
                ", videoSource=" + videoSource +
                '}';
    }

    static class Builder {

        /**
         * -1 for line and source means neither was set on the builder.
         */
        private int lineNum = -1;
        private VideoGearInfo quality = DEFAULT_VGI;
        private int videoSource = -1;

        public int getLineNum() {
            return lineNum;
        }

        public Builder setLineNum(int lineNum) {
            this.lineNum = lineNum;
            return this;
        }

        public VideoGearInfo getQuality() {
            return quality;
        }

        public Builder setQuality(VideoGearInfo quality) {
            this.quality = quality;
            return this;
        }

        public int getVideoSource() {
            return videoSource;
        }

        public Builder setVideoSource(int videoSource) {
            this.videoSource = videoSource;
            return this;
        }

        /**
         * Each call yields a new config from the current values, so one builder can produce
         * several configs.
         */
        public PlayerConfig build() {
            return new PlayerConfig(this);
        }
    }
}
