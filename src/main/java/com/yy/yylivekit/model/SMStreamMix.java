/*
 * Plain int constants for stream mix modes numbered 0 to 5; being ints, they do not stop other
 * values from being passed.
 */
package com.yy.yylivekit.model;

public class SMStreamMix {
    public static final int SM_INIT = 0;  // 只初始化，成功了ch有值，但是没有推流
    public static final int SM_RAW = 1;   // 推原画0， 优先低端
    public static final int SM_RAW2 = 2;  // 覆盖原画
    public static final int SM_MIX = 3;     // 优先混屏流
    public static final int SINGLE_MIX = 4;
    public static final int SM_TRANS_CODE = 5;
}
