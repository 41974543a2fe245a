/*
 * Drives one live session: it starts the protocol and media SDKs, joins and leaves a channel, and
 * relays events to registered listeners. init must run first. It loads encode, system and media
 * configs from defaults or cache, and sets up login and service-channel handlers that fetch the
 * same configs from the service once the user has logged in and the channel is ready. join moves
 * the state from Idle to Pending to Joined and pushes undo steps onto a shared Cleanup, which
 * leave and deInitMediaTrans flush to fire onLeave and return to Idle. LiveEventHandler callbacks
 * go through RunInMain one runnable per handler, while role changes reach LiveChangeEventHandlers
 * directly on the caller's thread.
 */
package com.yy.yylivekit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.duowan.mobile.YYApp;
import com.medialib.video.MediaVideoMsg;
import com.yy.IMediaVideo;
import com.yy.IMediaVideoSDK;
import com.yy.mobile.YYHandler;
import com.yy.mobile.YYHandlerMgr;
import com.yy.videoplayer.utils.YMFLog;
import com.yy.yylivekit.log.YLKLog;
import com.yy.yylivekit.model.AppIDSet;
import com.yy.yylivekit.model.AppNames;
import com.yy.yylivekit.model.Channel;
import com.yy.yylivekit.model.ClientRole;
import com.yy.yylivekit.model.HardwareEncodeBlacklist;
import com.yy.yylivekit.model.HeartbeatIntervalSec;
import com.yy.yylivekit.model.LiveEventHandler;
import com.yy.yylivekit.model.LiveMeta;
import com.yy.yylivekit.model.NewSystemSupports;
import com.yy.yylivekit.model.ResCodes;
import com.yy.yylivekit.model.YLKMediaConfigs;
import com.yy.yylivekit.services.OpGetMediaMeta;
import com.yy.yylivekit.services.Service;
import com.yy.yylivekit.services.retrystrategies.RetryNone;
import com.yy.yylivekit.threading.RunInMain;
import com.yy.yylivekit.utils.ArrayUtils;
import com.yy.yylivekit.utils.Cleanup;
import com.yy.yylivekit.utils.FileStorageUtils;
import com.yy.yylivekit.utils.JsonUtils;
import com.yy.yylivekit.utils.NetworkUtils;
import com.yy.yylivekit.utils.RuntimeKit;
import com.yy.yylivekit.utils.VideoQualityCalc;
import com.yyproto.base.IWatcher;
import com.yyproto.base.ProtoEvent;
import com.yyproto.outlet.IProtoMgr;
import com.yyproto.outlet.LoginEvent;
import com.yyproto.outlet.SDKParam;
import com.yyproto.outlet.SvcEvent;
import com.yyproto.outlet.SvcRequest;
import com.yyproto.utils.FP;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import junit.framework.Assert;

import org.json.JSONObject;

/**
 * Single shared instance reached through instance(). The private constructor sets the Audience
 * role and registers loggers before init is ever called.
 */
public class YLKLive {
    private static final String TAG = "YLKLive";

    /**
     * Callbacks are delivered synchronously. roleChanged comes from setClientRole on whatever
     * thread calls it, and svcStateReady comes from the main-looper channel-state handler once the
     * ready state arrives.
     */
    public static interface LiveChangeEventHandler {
        void roleChanged(ClientRole newRole, boolean immediately);
        void svcStateReady();
    }

    /**
     * Keys for the ab-test map. getAbtestVideoQuality reads the VideoQuality entry stored by
     * setAbtest.
     */
    public static interface AbTestKey {
        String VideoQuality = "videoQuality";
    }

    /**
     * Join lifecycle. Both join overloads pass through Pending to Joined within the same call, and
     * only performCleaning returns to Idle. Each overload refuses to start unless the state is
     * Idle.
     */
    public static enum State {
        Idle,
        Pending,
        Joined
    }

    /**
     * Receives every message the media SDK posts to deInitHandler, before the uninstall case is
     * examined there.
     */
    public static interface MediaMsgEventHandler {
        void handleMessage(Message msg);
    }

    public String getVersion() {
        return "1.11.2_vv-SNAPSHOT";
    }

    public State getState() {
        return state;
    }

    public int getSvcState() {
        return svcState;
    }

    /**
     * Unlike the three-argument overload, this one does not check Env.isReady, and it keeps json
     * as the source returned by getChannelSource. Returns 1 when a session is already pending or
     * joined, otherwise 0. A null json fails the assertion before any state changes.
     */
    public int join(long uid, long top, long sub, String json) {
        YLKLog.i(TAG, "joinWithJson uid = [" + uid + "], top = [" + top + "], sub = [" + sub + "], json = [" + json + "]");
        Assert.assertNotNull("Params json must not nil", json);
        if (state != State.Idle) {
            return 1;
        }
        this.uid = uid;
        channelSource = json;
        channel = new Channel(top, sub, true);
        // Undo step run when leave() flushes, so getChannel, getUid and getChannelSource stop
        // reporting the old session.
        cleanups.push("reset (uid, channel)", new Runnable() {
            public void run() {
                channel = null;
                YLKLive.this.uid = 0;
                channelSource = null;
            }
        });
        start();
        return 0;
    }

    /**
     * Joins once Env is ready, and otherwise retries itself after 500 ms. getAndIncrement returns
     * 0, 1, 2 and 3 on the first four unready calls, and each of those schedules a retry. The
     * fifth consecutive unready call sees 4 and reports onJoinFailed to handlers instead. Only a
     * successful join or performCleaning resets the counter, so until then every further unready
     * call fails at once.
     */
    public int join(final long uid, final long topCid, final long subCid) {
        if (state != State.Idle) {
            return 1;
        }
        if (!Env.isReady()) {
            YLKLog.e(TAG, "join failed service not ready!");
            YLKLog.e(TAG, "join failed uid:" + uid + ",topCid:" + topCid + ",subCid:" + subCid);

            if(joinCount.getAndIncrement() > 3) {
                iterateEventHandlers(new EventHandlerVisitor() {
                    @Override
                    public void visit(LiveEventHandler handler) {
                        handler.onJoinFailed(ResCodes.RES_SDK_NOT_READY, "service not ready");
                    }
                });
            } else {
                // joinTask holds only the latest retry. Each unready call posts its own runnable,
                // so the handler may hold several at a time.
                joinTask = new Runnable() {
                    @Override
                    public void run() {
                        YLKLog.e(TAG, "YLKLive join retry!");
                        join(uid, topCid, subCid);
                    }
                };
                joinHandler.postDelayed(joinTask, 500);
                // Leaving flushes the cleanups, and this entry cancels every pending retry, so no
                // join starts after leave(). One entry is pushed per scheduled retry.
                cleanups.push("CleanJoin", new Runnable() {
                    @Override
                    public void run() {
                        joinHandler.removeCallbacksAndMessages(null);
                    }
                });
            }
            return ResCodes.RES_SDK_NOT_READY;
        }
        // Env is ready, so the retry budget starts fresh for the next join.
        joinCount.set(0);
        this.uid = uid;
        // A zero sub id selects the single-argument Channel constructor. Any other value passes
        // both ids.
        if(subCid == 0) {
            channel = new Channel(topCid);
        } else {
            channel = new Channel(topCid, subCid);
        }
        cleanups.push("reset (uid, channel)", new Runnable() {
            public void run() {
                channel = null;
                YLKLive.this.uid = 0;
                channelSource = null;
            }
        });
        start();
        return 0;
    }

    /**
     * Shared tail of both join overloads. It runs after uid and channel are set, because joinMedia
     * reads channel.top and channel.sub.
     */
    private void start() {
        YLKLog.i(TAG, "YLKLive joinStart sdk version: " + getVersion());
        changeState(State.Pending);

        // 多媒体通道
        media.switchToLiveSystem(true);

        joinMedia();
    }

    /**
     * Joins the media channel and pushes two undo steps. One leaves the media channel; the other
     * dispatches onLeave and clears uid, channel and channelSource. onJoinSuccess is dispatched
     * right after media.join is issued, without waiting for any media callback.
     */
    private void joinMedia() {
        YLKLog.i(TAG, "YLKLive joinMedia channel:" + channel);
        media.join(channel.top, channel.sub);

        cleanups.push("leaveMedia", new Runnable() {
            public void run() {
                media.leave();
            }
        });

        // Handlers are invoked later on the main thread, with the channel joined here.
        final Channel joined = channel;
        iterateEventHandlers(new EventHandlerVisitor() {
            public void visit(LiveEventHandler handler) {
                handler.onJoinSuccess(joined);
            }
        });

        cleanups.push("onLeave", new Runnable() {
            @Override
            public void run() {
                iterateEventHandlers(new EventHandlerVisitor() {
                    @Override
                    public void visit(LiveEventHandler handler) {
                        handler.onLeave();
                    }
                });
                uid = 0;
                channel = null;
                channelSource = null;
            }
        });

        // Joined is set last, so getState reads Pending while the media join and the success
        // dispatch are being issued.
        changeState(State.Joined);
    }

    public int setClientRole(ClientRole role) {
        return setClientRole(role, true);
    }

    /**
     * Stores the role in Env and passes updateImmediate unchanged to each LiveChangeEventHandler,
     * on the caller's thread. Always returns 0. The null check matters because the constructor
     * calls this before any listener list exists.
     */
    public int setClientRole(ClientRole role, boolean updateImmediate) {
        YLKLog.i(TAG, "YLKLive setClientRole role: " + role + ",updateImmediate:" + updateImmediate);
        Env.instance().setRole(role);

        if(liveChangeEventHandlers != null) {
            for(LiveChangeEventHandler handler : liveChangeEventHandlers) {
                handler.roleChanged(role, updateImmediate);
            }
        }
        return 0;
    }

    /**
     * Runs performCleaning, which flushes the pushed undo steps (media leave, onLeave dispatch,
     * field resets, pending join retries), then forces Idle and resets the retry counter. When
     * called while already Idle, it still runs.
     */
    public int leave() {
        YLKLog.i(TAG, "YLKLive leave");
        performCleaning(null);
        return 0;
    }

    /**
     * Rejects uid 0 by returning 1. The media SDK receives the inverse flag: isForbidden true
     * sends 0, false sends 1.
     */
    public int forbiddenTalking(long uid, boolean isForbidden) {
        if (uid == 0) {
            return 1;
        }
        YLKLog.i(TAG, "YLKLive forbiddenTalking:" + uid + ",isForbidden:" + isForbidden);
        int enable = isForbidden ? 0 : 1;

        media.muteAudioByUid(uid, enable);
        return 0;
    }

    public int setMute(boolean enable) {
        YLKLog.i(TAG, "YLKLive setMute:" + enable);
        media.switchVoice(enable);
        return 0;
    }

    /**
     * Double-checked locking. sharedInstance is volatile, so a thread that skips the lock still
     * sees a fully built instance.
     */
    public static YLKLive instance() {
        if (sharedInstance == null) {
            synchronized (YLKLive.class) {
                if (sharedInstance == null) {
                    sharedInstance = new YLKLive();
                }
            }
        }
        return sharedInstance;
    }

    /**
     * When FP.empty reports the list empty, a fresh ArrayList replaces it before the add.
     * Duplicates are kept, so a listener added twice is notified twice.
     */
    public void addLiveChangeEventHandler(LiveChangeEventHandler liveChangeEventHandler) {
        if(FP.empty(liveChangeEventHandlers)) {
            liveChangeEventHandlers = new ArrayList<LiveChangeEventHandler>();
        }
        liveChangeEventHandlers.add(liveChangeEventHandler);
    }

    public void removeLiveChangeEventHandler(LiveChangeEventHandler liveChangeEventHandler) {
        if(!FP.empty(liveChangeEventHandlers)) {
            liveChangeEventHandlers.remove(liveChangeEventHandler);
        }
    }

    public void setConfigs(int appId, Map<Integer, Integer> configs) {
        media.setConfigs(appId, configs);
    }

    public int getConfig(int configKey) {
        return media.getConfig(configKey);
    }

    /**
     * A later value for the same key replaces the earlier one.
     */
    public void setAbtest(String abtestKey, String abtestValue) {
        YLKLog.i(TAG, "setAbtest abtestKey : " + abtestKey + "," + abtestValue);
        abtest.put(abtestKey, abtestValue);
    }

    /**
     * Returns "" rather than null when VideoQuality was never set or was set empty.
     */
    public String getAbtestVideoQuality() {
        String result = abtest.get(AbTestKey.VideoQuality);
        if(FP.empty(result)) {
            return "";
        }
        return result;
    }

    /**
     * Initialises once: a non-null contextRef means init already ran, and the call returns 1. An
     * unavailable network is only logged and does not stop init. Order matters. env and sdkLogPath
     * must be set before initProtoSDK and initMediaTrans read app names, ids and the log path.
     * Default configs load last through initConfig(true), and service values replace them later.
     */
    public int init(Context context, AppNames names, String configsVersion, AppIDSet appIDs, String libPath, String logPath) {
        YLKLog.d(TAG, "YLKLive init begin>>>>");
        if(contextRef.get() != null) {
            return 1;
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            YLKLog.e(TAG, "network is unAvailable");
        }
        // Only the application context is kept, so the long-lived singleton does not hold on to an
        // activity.
        contextRef.set(context.getApplicationContext());
        env = Env.instance();
        env.init(context, names, configsVersion, appIDs);

        sdkLogPath = getSdkLogPath(context, logPath);
        YLKLog.i(TAG, "YLKLive initSdk version: " + getVersion());
        initYYMobileFramework();

        setupLoginWatcher();

        initProtoSDK(libPath);

        initMediaTrans();

        // Main-looper handler that passes every media message to msgEventHandlers. On the
        // uninstall message it keeps the SDK's appConfigs for reInitMediaTrans and then calls
        // deInitEventHandler.
        deInitHandler = new YYHandler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                for (MediaMsgEventHandler handler : msgEventHandlers) {
                    handler.handleMessage(msg);
                }

                // 135: media SDK uninstalled
                if(msg.what == 135) {
                    YLKLog.i(TAG, "onUninstallSDK onDeInit");
                    MediaVideoMsg.UninstallSDK uninstallSDK = (MediaVideoMsg.UninstallSDK)msg.obj;
                    if(uninstallSDK != null) {
                        mediaConfigCache  = uninstallSDK.appConfigs;
                        YLKLog.i(TAG, "onUninstallSDK() onDeInit mediaConfigCache = [" + mediaConfigCache + "]");
                    }
                    deInitEventHandler.onDeInit();
                }
            }
        };
        media.addMsgHandler(deInitHandler);

        YYHandlerMgr.instance().add(new YYHandler(Looper.getMainLooper()) {
            @YYHandler.MessageHandler(message = 3)
            public void onChannelState(SvcEvent.ETSvcChannelState evt) {
                // Every reported state is recorded for getSvcState, whether ready or not.
                svcState = evt.state;
                // 2: service channel ready
                if(evt.state == 2) {
                    registerServiceAppIDs();
                    // Service configs are fetched here only if login already succeeded. Otherwise
                    // the login watcher fetches them when a 200 result arrives.
                    if(isLogined) {
                        initConfig(false);
                    }
                    if(!FP.empty(liveChangeEventHandlers)) {
                        for(LiveChangeEventHandler handler : liveChangeEventHandlers) {
                            handler.svcStateReady();
                        }
                    }
                    YLKLog.i(TAG, "Env onChannelState 完成初始化");
                }
            }
        });

        // Defaults go first, so Env has encode, system and media configs before any service
        // response. Each strategy's failure path falls back to these same defaults.
        initConfig(true);
        YLKLog.d(TAG, "YLKLive init finish!!!!!!");
        return 0;
    }

    public void setExtraExcutor(ExecutorService extraExcutor) {
        Service.instance().setExtraExecutor(extraExcutor);
    }

    /**
     * Unsubscribes before Env takes the new ids and resubscribes afterwards, renewing the service
     * subscription around the change. The media SDK is also given the new ent and sceneId.
     */
    void setAppIds(AppIDSet appIds) {
        YLKLog.i(TAG, "setAppIds appIds = [" + appIds + "]");
        // service
        unRegisterServiceAppIDs();
        env.setAppIDs(appIds);
        registerServiceAppIDs();

        // media
        media.liveSetAppInfo(appIds.ent, appIds.sceneId);
    }

    AppIDSet getAppIDSet() {
        return env.appIDs();
    }

    AppNames getAppNames() {
        return env.names();
    }

    /**
     * Calls getDefault or getFromService on every registered strategy. configs is a HashMap, so
     * the order among strategies is unspecified.
     */
    private void initConfig(boolean isDefault) {
        for(Map.Entry<Env.InitConfig, GetConfigStrategy> config : configs.entrySet()) {
            GetConfigStrategy getConfigStrategy = config.getValue();
            if(isDefault) {
                getConfigStrategy.getDefault();
            } else {
                getConfigStrategy.getFromService();
            }
        }
    }

    /**
     * Starts the framework only when no YYApp instance exists, so one already started by the host
     * is kept.
     */
    private void initYYMobileFramework() {
        if(YYApp.getInstance() == null) {
            new YYApp(contextRef.get(), null, true).start();
        }
        YLKLog.d(TAG, "initYYMobileFramework() called");
    }

    /**
     * Reads contextRef, env and sdkLogPath, so it needs init to have set them first. It is also
     * the first step of reInitMediaTrans. The initial config map carries the ent app id alongside
     * fixed values.
     */
    private void initMediaTrans() {
        YLKLog.d(TAG, "initMediaTrans init begin");
        final IMediaVideo media = IMediaVideoSDK.instance().getMedia();
        // The media SDK is given a null libPath, while the proto SDK receives the caller's
        // libPath.
        media.init(contextRef.get(), new SDKParam.AppInfo() {
            {
                appname = env.names().business.getBytes();
                appVer = RuntimeKit.appVersion(contextRef.get()).getBytes();
                logLevel = 1;
                logPath = sdkLogPath.getBytes();
                libPath = null;
            }
        });
        media.setConfigs(0, new HashMap<Integer, Integer>() {
            {
                put(305, env.appIDs().ent);
                put(334, 1);
                put(309, 0);
                put(101, 1500);
                put(201, 1500);
                put(208, 1);
                put(320, 1);
                put(316, 0);
                put(333, 1);
            }
        });

        media.liveSetAppInfo(env.appIDs().ent, env.appIDs().sceneId);
        YLKLog.i(TAG, "YLKLive init switchToLiveSystem");
        media.switchToLiveSystem(true);
        YLKLog.d(TAG, "initMediaTrans init finish");
    }

    /**
     * Rebuilds media after a deInit. initMediaTrans re-sends the fixed defaults, then
     * mediaConfigCache from the last uninstall message is sent afterwards. Finally it re-adds
     * deInitHandler, which deInitMediaTrans removed.
     */
    void reInitMediaTrans() {
        initMediaTrans();
        YLKLog.i(TAG, "reInitMediaTrans mediaConfigCache=" + mediaConfigCache);
        // An empty cache, as before any uninstall message has arrived, skips the extra setConfigs
        // call.
        if(!FP.empty(mediaConfigCache)) {
            media.setConfigs(0, mediaConfigCache);
        }
        media.addMsgHandler(deInitHandler);
    }

    /**
     * Removes deInitHandler first, then runs the session cleanups, including media.leave, before
     * media.deInit is called.
     */
    void deInitMediaTrans() {
        media.removeMsgHandler(deInitHandler);
        performCleaning(null);
        media.deInit();
    }

    void enterBackground() {
        media.onAppBackground(true);
    }

    void enterForeground() {
        media.onAppBackground(false);
    }

    /**
     * No-op default, so the uninstall branch of deInitHandler can call onDeInit before
     * setDeInitEventHandler has been used.
     */
    private YLKEngine.DeInitEventHandler deInitEventHandler = new YLKEngine.DeInitEventHandler() {
        @Override
        public void onDeInit() {
        }
    };

    void setDeInitEventHandler(YLKEngine.DeInitEventHandler eventHandler) {
        deInitEventHandler = eventHandler;
    }

    /**
     * Only a 200 result sets isLogined and fetches service configs. Any other result code leaves
     * the flag unchanged.
     */
    private void setupLoginWatcher() {
        IProtoMgr.instance().getLogin().watch(new IWatcher() {
            public void onEvent(ProtoEvent evt) {
                // module 0 / event 40: login result
                if(evt.modType() == 0 &&
                        evt.eventType() == 40) {
                    LoginEvent.LoginResNGEvent rsp = (LoginEvent.LoginResNGEvent) evt;
                    YLKLog.i(TAG, "setupLoginWatcher login uSrvResCode = [" + rsp.uSrvResCode + "]");
                    if(rsp.uSrvResCode == 200) {
                        isLogined = true;
                        initConfig(false);
                    }
                }
            }
        });
    }

    /**
     * libPath must not be null, because its bytes are taken directly. The login, session, service
     * and report modules are all watched by YYHandlerMgr before Service.instance() is touched.
     */
    private void initProtoSDK(String libPath) {
        YLKLog.d(TAG, "initProtoSDK init begin");
        SDKParam.AppInfo appInfo = new SDKParam.AppInfo();
        appInfo.appname = env.names().business.getBytes();
        appInfo.appVer = RuntimeKit.appVersion(contextRef.get()).getBytes();
        appInfo.logPath = sdkLogPath.getBytes();
        appInfo.libPath = libPath.getBytes();
        appInfo.type2Icon.put(1, "4095".getBytes());
        appInfo.type2Icon.put(2, "4092".getBytes());
        IProtoMgr.instance().init(contextRef.get(), appInfo);
        IProtoMgr.instance().getLogin().watch(YYHandlerMgr.instance());
        IProtoMgr.instance().getSess().watch(YYHandlerMgr.instance());
        IProtoMgr.instance().getSvc().watch(YYHandlerMgr.instance());
        IProtoMgr.instance().getReport().watch(YYHandlerMgr.instance());
        Service.instance();
        YLKLog.d(TAG, "initProtoSDK init finish");
    }

    /**
     * Subscribes to the single STREAM_SERVICE_ROUTER id. Any exception from building or sending
     * the request is logged and swallowed, so the channel-state handler continues with its config
     * fetch and listener calls.
     */
    private void registerServiceAppIDs() {
        Set<Integer> IDSet = new HashSet<Integer>() {
            {
            // 业务id
             add(Env.STREAM_SERVICE_ROUTER);
            }
        };
        int[] IDs = ArrayUtils.toPrimitive(IDSet.toArray(new Integer[0]));
        YLKLog.i(TAG, "registerServiceAppIDs called:" + FP.toList(IDSet));

        try {
            SvcRequest.SvcSubscribeReq request = new SvcRequest.SvcSubscribeReq(IDs);
            IProtoMgr.instance().getSvc().sendRequest(request);
        } catch (Exception e) {
            YLKLog.e(TAG, "Service Subscribe RES_ERROR " + e);
        }
    }

    /**
     * Mirror of registerServiceAppIDs using a cancel request. It catches Throwable, so errors as
     * well as exceptions are only logged.
     */
    private void unRegisterServiceAppIDs() {
        Set<Integer> IDSet = new HashSet<Integer>() {
            {
                add(Env.STREAM_SERVICE_ROUTER);
            }
        };
        int[] IDs = ArrayUtils.toPrimitive(IDSet.toArray(new Integer[0]));
        YLKLog.i(TAG, "unRegisterServiceAppIDs IDSet:" + FP.toList(IDSet));
        try {
            SvcRequest.SvcCancelSubscribeReq request = new SvcRequest.SvcCancelSubscribeReq(IDs);
            IProtoMgr.instance().getSvc().sendRequest(request);
        } catch (Throwable e) {
            YLKLog.e(TAG, "Service unSubscribe Throwable:" + e);
        }
    }

    /**
     * When FP.empty reports the path empty, the log goes to a yysdklog folder inside the app cache
     * directory, for example <cacheDir>/yysdklog.
     */
    private static String getSdkLogPath(Context context, String path) {
        if (FP.empty(path)) {
            return context.getCacheDir().getPath() + File.separator + "yysdklog";
        } else {
            return path;
        }
    }

    /**
     * Returns a new String holding the JSON given to join. It returns null after the
     * three-argument join, which never sets channelSource, and after leave.
     */
    public String getChannelSource() {
        return FP.empty(channelSource) ? null : new String(channelSource);
    }

    /**
     * Null before any join and after leave. Either join overload sets it before start runs.
     */
    public Channel getChannel() {
        return channel;
    }

    public long getUid() {
        return uid;
    }

    /**
     * Backed by a CopyOnWriteArrayList, so registering or removing during a dispatch does not
     * disturb the loop in deInitHandler. Duplicates are kept.
     */
    public void registerMediaEventHandler(MediaMsgEventHandler handler) {
        msgEventHandlers.add(handler);
    }

    public void unRegisterMediaEventHandler(MediaMsgEventHandler handler) {
        msgEventHandlers.remove(handler);
    }

    /**
     * Handlers live in a HashSet guarded by its own monitor, so adding the same handler twice
     * keeps one entry. A null handler fails the assertion.
     */
    public int addEventHandler(LiveEventHandler handler) {
        Assert.assertNotNull(handler);
        synchronized (handlers) {
            handlers.add(handler);
        }
        return 0;
    }

    public int removeEventHandler(LiveEventHandler handler) {
        synchronized (handlers) {
            handlers.remove(handler);
        }
        return 0;
    }

    /**
     * Field initialisers, including media and cleanups, run before this body. setClientRole runs
     * before handlers is assigned; it touches only Env and the listener list, which is still null
     * here.
     */
    private YLKLive() {
        setClientRole(ClientRole.Audience);
        handlers = new HashSet<LiveEventHandler>();
        initMediaLogger();
    }

    private long uid = 0;
    private Channel channel;
    private String channelSource; // channelSource from joinWithJson
    /**
     * Written only through changeState.
     */
    private State state = State.Idle;
    private List<LiveChangeEventHandler> liveChangeEventHandlers = null;
    /**
     * Non-null once init has run, and init uses that to reject a second call.
     */
    private AtomicReference<Context> contextRef = new AtomicReference<Context>();
    private final IMediaVideo media = IMediaVideoSDK.instance().getMedia();

    /**
     * Undo steps pushed by join, the join retry path and joinMedia, flushed by performCleaning.
     */
    private final Cleanup cleanups = new Cleanup(getClass().getSimpleName());
    private final Set<LiveEventHandler> handlers;
    /**
     * Counts consecutive join attempts made while Env was not ready.
     */
    private final AtomicInteger joinCount = new AtomicInteger(0);
    private static volatile YLKLive sharedInstance;
    /**
     * Main-looper handler for delayed join retries. The CleanJoin step removes all of its pending
     * callbacks.
     */
    private Handler joinHandler = new Handler(Looper.getMainLooper());
    private Runnable joinTask;

    private YLKLog.Logger logger;
    private String sdkLogPath;

    /**
     * Lazily creates one Logger, shared by the three logging libraries registered in
     * initMediaLogger.
     */
    public YLKLog.Logger getLogger() {
        if(logger == null) {
            logger = new YLKLog.Logger();
        }
        return logger;
    }

    private void initMediaLogger() {
        com.duowan.mobile.utils.YLog.registerLogger(getLogger());
        com.yyproto.utils.YLog.registerLogger(getLogger());
        YMFLog.registerLogger(getLogger());
    }

    private interface EventHandlerVisitor {
        void visit(LiveEventHandler handler);
    }

    /**
     * Flushes the cleanups, then forces Idle and resets the retry counter even if nothing was
     * pushed. Both callers pass a null callback.
     */
    private void performCleaning(final Cleanup.FlushCallback flushCallback) {
        cleanups.flush(flushCallback);
        changeState(State.Idle);
        joinCount.set(0);
    }

    /**
     * One strategy per Env.InitConfig key. getDefault loads local values, while getFromService
     * launches an OpGetMediaMeta on Channel(0) and calls getDefault on failure. The encode-meta
     * entry exists only when BuildConfig.CompileType is "0".
     */
    private Map<Env.InitConfig, GetConfigStrategy> configs = new HashMap<Env.InitConfig, GetConfigStrategy>() {
        {
            if("0".equals(BuildConfig.CompileType)) {
                put(Env.InitConfig.EncodeMetaUpdate, new GetConfigStrategy() {
                    @Override
                    public void getDefault() {
                        new OpGetMediaMeta.ForPublishEncodeMeta(new OpGetMediaMeta.ForPublishEncodeMeta.Completion() {
                            @Override
                            public void didGetEncodeMeta(Integer modifyInterval, Map<Integer, LiveMeta.EncodeMeta> encodeMetaMap,
                                                         HardwareEncodeBlacklist hardwareEncodeBlacklist) {
                                env.onUpdateEncodeMeta(modifyInterval, encodeMetaMap, hardwareEncodeBlacklist);
                            }
                        }).getDefaultConfig();
                    }

                    @Override
                    public void getFromService() {
                        OpGetMediaMeta.ForPublishEncodeMeta forEncodeMeta =
                                new OpGetMediaMeta.ForPublishEncodeMeta(new OpGetMediaMeta.ForPublishEncodeMeta.Completion() {
                                    @Override
                                    public void didGetEncodeMeta(Integer modifyInterval, Map<Integer, LiveMeta.EncodeMeta> encodeMetaMap,
                                                                 HardwareEncodeBlacklist hardwareEncodeBlacklist) {
                                        env.onUpdateEncodeMeta(modifyInterval, encodeMetaMap, hardwareEncodeBlacklist);
                                    }
                                }
                                );
                        Service.instance().launch(new OpGetMediaMeta(new Channel(0), forEncodeMeta, new OpGetMediaMeta.Failure() {
                            @Override
                            public void didFailGettingMediaMeta() {
                                getDefault();
                            }
                        }), null, new RetryNone(Integer.MAX_VALUE));
                    }
                });
            }
            put(Env.InitConfig.SystemParamInit, new GetConfigStrategy() {
                @Override
                public void getDefault() {
                    NewSystemSupports newSystemSupports = new NewSystemSupports(NewSystemSupports.Mode.BlackList, Collections.EMPTY_LIST);
                    HeartbeatIntervalSec intervalSec = new HeartbeatIntervalSec(5, 30);
                    env.onInitSysParams(newSystemSupports, intervalSec);
                }

                @Override
                public void getFromService() {
                    OpGetMediaMeta.ForSystemParams forSystemParams = new OpGetMediaMeta.ForSystemParams(new OpGetMediaMeta.ForSystemParams.Completion() {
                        @Override
                        public void didGetSystemParams(NewSystemSupports newSystemSupports, HeartbeatIntervalSec publisherHeartbeatIntervalSec) {
                            YLKLog.i(TAG, "didGetSystemParams: NewSystemSupports: " + newSystemSupports);
                            env.onInitSysParams(newSystemSupports, publisherHeartbeatIntervalSec);
                            YLKLog.i(TAG, env.heartbeatIntervalSec().toString());
                        }
                    });
                    Service.instance().launch(new OpGetMediaMeta(new Channel(0), forSystemParams, new OpGetMediaMeta.Failure() {
                        @Override
                        public void didFailGettingMediaMeta() {
                            YLKLog.e(TAG, "didFailGettingMediaMeta - ForSystemParams");
                            getDefault();
                        }
                    }), null, new RetryNone(Integer.MAX_VALUE));
                }
            });
            // getDefault reads the viewerConfig cache written by getFromService, so the last
            // successful service response is reused on a later start.
            put(Env.InitConfig.MediaConfigUpdate, new GetConfigStrategy() {
                @Override
                public void getDefault() {
                    String cacheMediaConfig = FileStorageUtils.getCache(Env.instance().context(), "viewerConfig");
                    // disableCache starts true for an empty cache and is also set by any parse
                    // exception. In either case the computed defaults are used instead.
                    boolean disableCache = FP.empty(cacheMediaConfig);
                    if(!FP.empty(cacheMediaConfig)) {
                        try {
                            List<Integer> h264CodeRange = Collections.EMPTY_LIST;
                            List<Integer> h265CodeRange = Collections.EMPTY_LIST;

                            JSONObject jsonObject = new JSONObject(cacheMediaConfig);
                            JSONObject codeRateLevelDefinition = jsonObject.optJSONObject("codeRateLevelDefinition");
                            JSONObject h265DecodeSupport = jsonObject.optJSONObject("h265DecodeSupport");

                            // Missing keys leave both code-rate ranges as empty lists and openH265
                            // at 0. For example, a cache of
                            // {"h265DecodeSupport":{"h265DecodeSupport":1}} gives empty ranges and
                            // openH265 = 1.
                            if (codeRateLevelDefinition != null) {
                                JSONObject h264CodeRate = codeRateLevelDefinition.optJSONObject("h264");
                                JSONObject h265CodeRate = codeRateLevelDefinition.optJSONObject("h265");
                                h264CodeRange = JsonUtils.parseCodeRateRange(h264CodeRate);
                                h265CodeRange = JsonUtils.parseCodeRateRange(h265CodeRate);
                            }
                            int openH265 = h265DecodeSupport != null ? h265DecodeSupport.optInt("h265DecodeSupport", 0) : 0;
                            YLKLog.i(TAG, "didGetMediaConfigs cacheMediaConfig = " + cacheMediaConfig);
                            // The cached path passes an empty map as the last argument and, unlike
                            // the default path, sends no hardware-decode flags to the media SDK.
                            env.onUpdateMediaConfig(new YLKMediaConfigs(h264CodeRange, h265CodeRange,
                                    openH265, Collections.EMPTY_MAP));
                        } catch (Exception e) {
                            disableCache = true;
                        }
                    }
                    if(disableCache) {
                        // 以下是默认配置,任务所有配置来自于网络或者缓存都为空的情况下生效
                        final YLKMediaConfigs defaultLiveRoomMediaConfigs = VideoQualityCalc.getDefaultMediaConfigs();
                        // Hardware-decode availability becomes 1 or 0 for the media SDK. Unlike
                        // getFromService, this path does not consult the customer-set flags.
                        final int supportH264 = defaultLiveRoomMediaConfigs.isH264HardwareDecodeAvailable() ? 1 : 0;
                        final int supportHevc = defaultLiveRoomMediaConfigs.isH265HardwareDecodeAvailable() ? 1 : 0;

                        YLKLog.i(TAG, "didGetMediaConfigs defaultMediaConfig = [" + defaultLiveRoomMediaConfigs + "]");
                        final IMediaVideo media = IMediaVideoSDK.instance().getMedia();
                        media.setConfigs(0, new HashMap<Integer, Integer>() {
                            {
                                put(316, supportHevc);
                                put(302, supportH264);
                            }
                        });

                        env.onUpdateMediaConfig(defaultLiveRoomMediaConfigs);
                    }

                }

                @Override
                public void getFromService() {
                    OpGetMediaMeta.ForViewerConfig forViewerConfig = new OpGetMediaMeta.ForViewerConfig(new OpGetMediaMeta.ForViewerConfig.Completion() {
                        @Override
                        public void didGetMediaConfigs(String originalJson, YLKMediaConfigs liveRoomParams) {
                            // Only non-empty JSON is cached, so an empty response leaves the
                            // previous cache in place for getDefault.
                            if(!FP.empty(originalJson)) {
                                FileStorageUtils.setCache(originalJson, Env.instance().context(), "viewerConfig", 0);
                            }

                            YLKLog.i(TAG, "didGetMediaConfigs liveRoomParams = [" + liveRoomParams + "]");
                            final int supportH264 = liveRoomParams.isH264HardwareDecodeAvailable() ? 1 : 0;
                            final int supportHevc = liveRoomParams.isH265HardwareDecodeAvailable() ? 1 : 0;

                            media.setConfigs(0, new HashMap<Integer, Integer>() {
                                {
                                    // When the customer has set a flag, that key is left out of
                                    // the map entirely rather than sent.
                                    if(!Env.instance().isCustomerSetH265HwEnable()) {
                                        put(316, supportHevc);
                                    }
                                    if(!Env.instance().isCustomerSetH264HwEnable()) {
                                        put(302, supportH264);
                                    }
                                }
                            });

                            env.onUpdateMediaConfig(liveRoomParams);
                        }
                    });
                    Service.instance().launch(new OpGetMediaMeta(new Channel(0), forViewerConfig, new OpGetMediaMeta.Failure() {
                        @Override
                        public void didFailGettingMediaMeta() {
                            getDefault();
                        }
                    }), null, new RetryNone(Integer.MAX_VALUE));
                }
            });
        }
    };

    /**
     * Every strategy's failure callback calls getDefault, so a failed service fetch still leaves
     * Env with local values.
     */
    private interface GetConfigStrategy {
        void getDefault();

        void getFromService();
    }

    private Env env;
    /**
     * Replaced whole by the appConfigs of each uninstall message. It starts empty, so
     * reInitMediaTrans skips it until the first such message.
     */
    private Map<Integer, Integer> mediaConfigCache = new HashMap<Integer,Integer>();

    private List<MediaMsgEventHandler> msgEventHandlers = new CopyOnWriteArrayList<MediaMsgEventHandler>();
    private YYHandler deInitHandler;
    /**
     * Returns early for the same state, so only real transitions are written and logged.
     */
    private void changeState(State state) {
        if(this.state == state) return;

        YLKLog.i(TAG, "YLKLive changeState:" + this.state + " -> " + state);
        this.state = state;
    }

    /**
     * Holding the handlers lock keeps add and removeEventHandler from changing the set mid-loop.
     * Each handler gets its own runnable handed to RunInMain.dispatch.
     */
    private void iterateEventHandlers(final EventHandlerVisitor visitor) {
        YLKLog.i(TAG, "iterateEventHandlers handlers = [" + FP.size(handlers) + "]");
        synchronized (handlers) {
            for (final LiveEventHandler handler : handlers) {
                RunInMain.dispatch(new Runnable() {
                    @Override
                    public void run() {
                        visitor.visit(handler);
                    }
                });
            }
        }
    }

    /**
     * Set by the login watcher. The channel-state handler reads it to decide whether service
     * configs can be fetched yet.
     */
    private volatile boolean isLogined = false;
    /**
     * Last state reported by a channel-state event, 0 until the first one arrives.
     */
    private volatile int svcState = 0;
    private Map<String, String> abtest = new HashMap<String, String>();

}
