package com.yy.yylivekit.model;

/**
 * Listener for actions when joins or leaves a channel.
 */
public interface LiveEventHandler {
    /**
     * 入频道成功
     * @param onChannel 进入的频道
     */
    void onJoinSuccess(Channel onChannel);

    /**
     * 入频道失败回调
     * @param errorCode 错误码
     * @param reason 失败原因
     */
    void onJoinFailed(int errorCode, String reason);

    /**
     * 退出频道
     */
    void onLeave();
}
