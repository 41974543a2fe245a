/*
 * Stream type ids; StreamFilters checks Video by equality and orders the other types numerically,
 * so the values matter.
 */
package com.yy.yylivekit.model;

public final class SMStreamType {

    public final static int Unknown = -1;
    public final static int Audio = 1;
    public final static int Video = 2;
    public final static int Group = 3;

    /**
     * 主播麦流
     */
    public static final int BcAudio = 5;
}
