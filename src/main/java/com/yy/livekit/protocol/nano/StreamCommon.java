package com.yy.livekit.protocol.nano;

/**
 * Shared constants for client types, stream types and return codes used in stream protocol
 * messages.
 */
public interface StreamCommon {

    // 以值区分开各种设备类型
    // web h5
    int CT_WEB =101;
    // android
    int CT_ANDROID =102;
    // ios
    int CT_IOS =103;
    // 第三方mob
    int CT_MOB =104;
    // 微信公众号
    int CT_WP = 105;

    // hls可拉流的h5
    int CT_WEB_HLS = 106;

    // flv
    int CT_WEB_FLV = 107;

    // websocket h5
    int CT_WEBSOCKET_H5 = 108;

    // webrtc 拉流
    int CT_WEBRTC = 109;
    // rtmp
    int CT_RTMP = 110;

    //PC
    int CT_PC = 100;

    int CT_UNKNOWN =404;

    // 最大设备类型
    int CT_MAX = 1000;

    // 最小设备类型
    int CT_MIN = 0;


    //1、音频流
    int ST_AUDIO = 1;
    //2、视频流(音视频)
    int ST_VIDEO = 2;
    //3、组播音视频流
    int ST_GROUP= 3;
    /**
     * Stream types 4 and 5 have no description here.
     */
    int ST_BC_AUDIO = 4;
    int ST_BC_GROUP = 5;
    //0、init
    int ST_INIT= 0;
    /**协议返回码定义**/
    //成功
    int RET_SUCCESS = 0;
    //接口参数错误
    int ERR_CLIENT= 400;
    // 参数 appid 错误
    int ERR_PARAM_APPID = 401;
    // 参数 请求cid错误
    int ERR_PARAM_CID  = 402;
    // 参数 顶级频道为0
    int ERR_PARAM_SID  = 403;
    // 参数 顶级频道和子频道都为0
    int ERR_PARAM_XID_ZERO_ERR  = 404;
    //服务内部错误
    int ERR_SERVER_INTERNAL=500;
    //服务忙（限流）
    int ERR_SERVER_BUSY= 503;
    // 鉴权错误
    int ERR_AUTH_TIMEOUT  = 504;

}
