/*
 * Codec ids that StreamFilters matches against each stream's video encode value.
 */
package com.yy.yylivekit.model;

public class SMVideoCodec {
    public static final int VIDEO_H264 = 100;
    public static final int VIDEO_H265 = 101;

}
