/*
 * Integer ids for encoded video frame kinds, from I, P and B frames to SPS, PPS and an H265 header
 * frame.
 */
package com.yy.yylivekit.model;

public class VideoFrameType {
    private VideoFrameType(){}
    public static final int kVideoIFrame = 0;
    public static final int kVideoPFrame = 1;
    public static final int kVideoBFrame = 2;
    public static final int kVideoPFrameSEI = 3;
    public static final int kVideoIDRFrame = 4;
    public static final int kVideoSPS = 5;
    public static final int kVideoPPS = 6;
    public static final int kH265HeadFrame = 9;
}
