/*
 * Integer result codes grouped by range: 0 to 5 for general outcomes, 10 to 13 for joining a
 * channel, 101 to 104 for publishing, 1001 to 1004 for live level changes, 2001 for mixing, and
 * 3001 to 3003 for start and stop requests. RES_SUCCESS is 0, so a zero check means success.
 */
package com.yy.yylivekit.model;

public final class ResCodes {
    public static final int RES_SUCCESS = 0;
    public static final int RES_ERROR = 1;
    public static final int RES_NETWORK_ERROR = 2;
    public static final int RES_SDK_NOT_READY = 3;
    public static final int RES_REQUEST_IGNORED = 4;
    public static final int RES_SERVER_ERROR = 5;

    // join channel
    public static final int RES_ROOM_JOIN_CANCELED = 10;
    public static final int RES_ROOM_CHANNEL_NOT_SUPPORTED = 11;
    public static final int RES_ROOM_KICKEDOUT = 12;

    // join timeout
    public static final int RES_ROOM_JOIN_TIMEOUT = 13;
    // publish
    public static final int RES_PUBLISH_PARAM_ERROR = 101;
    public static final int RES_PUBLISH_FAILED = 102;
    public static final int RES_PUBLISH_AUTH_FAIL = 103;
    public static final int RES_PUBLISH_NOT_ANCHOR_SYS = 104;

    // live api
    // live level error
    public static final int RES_ERROR_SAME_VALUE = 1001;                //与当前值相同，不再设置
    public static final int RES_ERROR_UNSPPORT = 1002;                  //不支持的操作
    public static final int RES_ERROR_OUT_OF_RANGE = 1003;              //在超出范围
    public static final int RES_ERROR_NOT_EXIST = 1004;                 //gear不在列表， 请求gearname近回
    // mix error
    public static final int RES_ERROR_CHANNEL_NULL = 2001;              //没有进入News房间

    public static final int RES_ERROR_ALREADY_START = 3001;             //已经开始
    public static final int RES_ERROR_ALREADY_STOP = 3002;              //已经停止
    public static final int RES_ERROR_UID_NOT_EXIST = 3003;             //uid不存在

    /**
     * The class only holds constants, and the private constructor stops it from being
     * instantiated.
     */
    private ResCodes() {
    }
}
