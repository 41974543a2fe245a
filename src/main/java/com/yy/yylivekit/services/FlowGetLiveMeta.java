/*
 * Fetches live media metadata for a channel and reports the outcome through a Completion. run
 * builds an anonymous object that is both the success and the failure callback of OpGetMediaMeta.
 * It launches that operation through the shared Service and forwards the result or maps the
 * failure to an error code.
 */
package com.yy.yylivekit.services;

import com.yy.yylivekit.log.YLKLog;
import com.yy.yylivekit.model.Channel;
import com.yy.yylivekit.model.LiveMeta;
import com.yy.yylivekit.model.ResCodes;

/**
 * 获取直播间媒体信息
 * 操作流程：
 * 1、获取媒体信息 OpGetMediaMeta
 * 2、回调
 */
public class FlowGetLiveMeta {
    private static final String TAG = "FlowGetLiveMeta";

    public static interface Completion {
        void didGetLiveMeta(final LiveMeta liveMeta);

        void didFailGettingLiveMeta(int errorCode, String msg);
    }

    private interface Flow extends OpGetMediaMeta.ForLiveMeta.Completion, OpGetMediaMeta.Failure {
    }

    public static void run(final Channel channel, final LiveMeta.EncodeMeta encodeMeta, final Completion completion) {
        new Flow() {
            // start can only be called because it is invoked directly on the anonymous class
            // expression.
            void start() {
                Service.instance().launch(new OpGetMediaMeta(channel, new OpGetMediaMeta.ForLiveMeta(encodeMeta, this), this), new Service.LaunchCompletion() {
                    @Override
                    public void onLaunchFailed(Service.LaunchFailure failure, String msg) {
                        // Every launch failure, whatever its kind or message, is reported as
                        // RES_NETWORK_ERROR.
                        completion.didFailGettingLiveMeta(ResCodes.RES_NETWORK_ERROR, "网络连接超时");
                    }
                });
            }

            @Override
            public void didGetLiveMeta(LiveMeta liveMeta) {
                YLKLog.i(TAG,"didGetLiveMeta liveMeta:"+liveMeta);
                completion.didGetLiveMeta(liveMeta);
            }

            @Override
            public void didFailGettingMediaMeta() {
                // An operation failure carries no detail, so it always maps to RES_SERVER_ERROR.
                completion.didFailGettingLiveMeta(ResCodes.RES_SERVER_ERROR, "服务器内部错误");
            }
        }.start();
    }
}
