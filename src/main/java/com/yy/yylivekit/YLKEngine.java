/*
 * Static entry point that creates the single YLKLive instance through init and then forwards
 * lifecycle calls (media transport de-init and re-init, background and foreground) and app ID
 * changes to it. The instance lives in one static field. Until init has assigned it, every
 * forwarding method logs and does nothing, setAppIds returns 1, and the getters fall back to 0 or
 * an empty string, so init must be called first.
 */
package com.yy.yylivekit;

import android.content.Context;

import com.yy.yylivekit.log.YLKLog;
import com.yy.yylivekit.model.AppIDSet;
import com.yy.yylivekit.model.AppNames;
import com.yy.yylivekit.utils.RuntimeKit;

public final class YLKEngine {
    public interface DeInitEventHandler{
        void onDeInit();
    }
    private static final String TAG = "YLKEngine";
    /**
     * Set by init and never cleared here; every other method checks it for null before using it.
     */
    private static YLKLive liveInstance;
    public static int init(Context ctx, String appName, String buzName, int appID, int sceneId, String pluginPath) {
        // Same as the full init with a null logModPath.
        return init(ctx, appName, buzName, appID, sceneId, pluginPath, null);
    }
    public static int init(Context ctx, String appName, String buzName, int appID, int sceneId, String pluginPath, String logModPath) {
        // 1 is returned when the engine was already initialised or YLKLive.instance() gives null;
        // otherwise the result of YLKLive.init is passed through. A second call therefore keeps
        // the first settings, whatever its arguments.
        int resCode = 1;
        if (liveInstance != null) {
            return resCode;
        }

        YLKLog.i(TAG, "YLKEngine init appName:" + appName + ",buzName:" + buzName + ",appId:" + appID + ",sceneId:" + sceneId + ",libPath:" +pluginPath);
        liveInstance = YLKLive.instance();
        if (liveInstance != null) {
            // The app version is read from the context here and passed into YLKLive.init together
            // with the names and IDs.
            String version = RuntimeKit.appVersion(ctx);
            resCode = liveInstance.init(ctx, new AppNames(appName, buzName),version, new AppIDSet(appID, sceneId),pluginPath, logModPath);
        }
        return resCode;
    }
    public static void setDeInitEventHandler(DeInitEventHandler deInitEventHandler){
        YLKLog.i(TAG, "setDeInitEventHandler");
        if (liveInstance != null) {
            liveInstance.setDeInitEventHandler(deInitEventHandler);
        }
    }
    public static void deInitMediaTrans(){
        YLKLog.i(TAG, "deInitMediaTrans");
        if (liveInstance != null) {
            liveInstance.deInitMediaTrans();
        }
    }
    public static void reInitMediaTrans(){
        YLKLog.i(TAG, "reInitMediaTrans");
        if (liveInstance != null) {
            liveInstance.reInitMediaTrans();
        }
    }
    public static void enterBackground(){
        YLKLog.i(TAG, "enterBackground");
        if (liveInstance != null) {
            liveInstance.enterBackground();
        }
    }
    public static void enterForeground(){
        YLKLog.i(TAG, "enterForeground");
        if (liveInstance != null) {
            liveInstance.enterForeground();
        }
    }
    public static YLKLive getLive() {
        return liveInstance;
    }

    public static int setAppIds(int appId, int scene) {
        // Returns 0 once the IDs are handed to YLKLive, and 1 when init has not run.
        int ret = 1;
        if (liveInstance != null) {
            YLKLog.i(TAG, "setAppIds appId:" + appId + ",sceneId:" + scene);
            AppIDSet appIDSet = new AppIDSet(appId, scene);
            liveInstance.setAppIds(appIDSet);
            ret = 0;
        } else {
            YLKLog.i(TAG, "setAppIds liveInstance nil");
        }
        return ret;
    }

    public static int getSceneId() {
        int sceneId = 0;
        if (liveInstance != null) {
            AppIDSet appIdSet = liveInstance.getAppIDSet();
            if (appIdSet != null) {
                sceneId = appIdSet.sceneId;
            }
        }
        return sceneId;
    }

    public static int getCurAppId() {
        // Reads the AppIDSet's ent field, with the same fallback to 0 as getSceneId.
        int appId = 0;
        if (liveInstance != null) {
            AppIDSet appIdSet = liveInstance.getAppIDSet();
            if (appIdSet != null) {
                appId = appIdSet.ent;
            }
        }
        return appId;

    }

    public static String getBusiness() {
        String business = "";
        if (liveInstance != null) {
            AppNames app = liveInstance.getAppNames();
            if (app != null) {
                business = app.business;
            }
        }
        return business;

    }
}
