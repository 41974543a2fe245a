/*
 * Codec ids for H264 and H265, each with an X variant; the values differ from SMVideoCodec's, so
 * the two sets cannot be mixed.
 */
package com.yy.yylivekit.model;

public class NormalizedVideoCodec {
    private NormalizedVideoCodec(){}

    public static final int VIDEO_H264 = 200;
    public static final int VIDEO_X264 = 201;
    public static final int VIDEO_H265 = 220;
    public static final int VIDEO_X265 = 221;
}
