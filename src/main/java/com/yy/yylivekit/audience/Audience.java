/*
 * Singleton that turns StreamsMonitor updates for the joined channel into add, remove and update
 * callbacks for registered AudienceEventHandler objects, and forwards seven media message codes to
 * them through RunInMain.dispatch. On join success it flushes the previous session's cleanups, may
 * show a fast-play entry parsed from the channel source, and opens a monitor whose delegate picks
 * anchor or viewer entries by needMixture and diffs them against liveInfoSet and groupInfoSet.
 * Each session resource is released by a Cleanup entry pushed at setup and flushed on the next
 * join or on leave. setNeedMixture replays the cached raw update through that delegate.
 */
package com.yy.yylivekit.audience;

import android.os.Build;
import android.os.Message;
import android.util.Log;

import com.duowan.mobile.mediaproxy.YVideoViewLayout;
import com.medialib.video.MediaVideoMsg;
import com.yy.IMediaVideo;
import com.yy.IMediaVideoSDK;
import com.yy.videoplayer.decoder.YYVideoLibMgr;
import com.yy.videoplayer.vr.VRMotionWithTouchWrapper;
import com.yy.yylivekit.Env;
import com.yy.yylivekit.YLKLive;
import com.yy.yylivekit.YLKVideoSDKGlues;
import com.yy.yylivekit.audience.monitor.StreamsMonitor;
import com.yy.yylivekit.log.YLKLog;
import com.yy.yylivekit.model.Channel;
import com.yy.yylivekit.model.ClientRole;
import com.yy.yylivekit.model.GroupInfo;
import com.yy.yylivekit.model.LiveEventHandler;
import com.yy.yylivekit.model.LiveInfo;
import com.yy.yylivekit.model.SMStreamType;
import com.yy.yylivekit.model.StreamInfo;
import com.yy.yylivekit.model.TransConfig;
import com.yy.yylivekit.model.YLKMediaConfigs;
import com.yy.yylivekit.services.Service;
import com.yy.yylivekit.threading.RunInMain;
import com.yy.yylivekit.utils.Cleanup;
import com.yy.yylivekit.utils.RuntimeKit;
import com.yy.yylivekit.utils.Triple;
import com.yy.yylivekit.utils.Tuple;
import com.yyproto.utils.FP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import junit.framework.Assert;

public class Audience implements LiveEventHandler {

    private static final String TAG = "Audience";

    /**
     * Returns the one instance built by Holder; the JVM initializes Holder, and so runs the
     * constructor with its media library setup, on the first call.
     */
    public static Audience instance() {
        return Holder.instance;
    }

    interface FilterCallback {
        void remove(LiveInfo liveInfo, Set<StreamInfo> streams);
    }

    /**
     * Registration and removal lock the same list that iterateEventHandlers locks while
     * dispatching, so they wait for a running notification pass to finish. Both always return 0.
     * Adding the same handler twice makes it receive every event twice, since the list allows
     * duplicates, and one remove call takes out one occurrence.
     */
    public int addEventHandler(AudienceEventHandler handler) {
        YLKLog.i(TAG, "addEventHandler handler:" + handler);
        synchronized (handlers) {
            handlers.add(handler);
        }
        return 0;
    }

    public int removeEventHandler(AudienceEventHandler handler) {
        YLKLog.i(TAG, "removeEventHandler handler:" + handler);
        synchronized (handlers) {
            handlers.remove(handler);
        }
        return 0;
    }

    /**
     * Returns the field itself, not a copy. It is null before the first join, replaced by a new
     * object on each monitor setup and first update, and otherwise rewritten in place by
     * liveInfoSetDiffEval.
     */
    public Set<LiveInfo> getLiveInfoSet() {
        return liveInfoSet;
    }

    public boolean isSupportH264HwDecode() {
        return Env.instance().getYlkMediaConfigs().isH264HardwareDecodeAvailable();
    }

    public boolean isSupportH265HwDecode() {
        return Env.instance().getYlkMediaConfigs().isH265HardwareDecodeAvailable();
    }

    /**
     * Turning decoding off is always accepted; turning it on returns 1 without touching any
     * setting when the media configs from Env report no H264 hardware decoder. On success the key
     * is recorded in Env as the customer-set value before the same key is written to the media SDK
     * as 1 or 0, and isH264HwDecodeEnabled reads that key back.
     */
    public int enableH264HwDecode(final boolean hwDecode) {
        YLKLog.i(TAG, "enableH264HwDecode hwDecode:" +  hwDecode);
        if (hwDecode && !isSupportH264HwDecode()) {
            YLKLog.i(TAG, "enableH264HwDecode hwDecode:" +  hwDecode + " failed!");
            return 1;
        }

        Env.instance().setHwEnableCustomerValue(302);
        media.setConfigs(0, new HashMap<Integer, Integer>() {
            {
                put(302, hwDecode ? 1 : 0);
            }
        });
        return 0;
    }

    /**
     * Same flow as enableH264HwDecode, using key 316 and gated by the H265 availability flag.
     */
    public int enableH265HwDecode(final boolean hwDecode) {
        YLKLog.i(TAG, "enableH265HwDecode hwDecode:" +  hwDecode);
        if (hwDecode && !isSupportH265HwDecode()) {
            YLKLog.i(TAG, "enableH265HwDecode hwDecode:" +  hwDecode + " failed!");
            return 1;
        }

        Env.instance().setHwEnableCustomerValue(316);
        media.setConfigs(0, new HashMap<Integer, Integer>() {
            {
                put(316, hwDecode ? 1 : 0);
            }
        });
        return 0;
    }

    /**
     * True only when the SDK reports exactly 1 for the key that enableH264HwDecode writes.
     */
    public boolean isH264HwDecodeEnabled() {
        return media.getConfig(302) == 1;
    }

    public boolean isH265HwDecodeEnabled() {
        return media.getConfig(316) == 1;
    }

    /**
     * audience 是否需要直播混流信息
     *
     * @param needMixture
     * @param needTranscode
     * @return 0:success 1:no directive
     */
    public int setNeedMixture(boolean needMixture, boolean needTranscode) {
        YLKLog.i(TAG, "setNeedMixture needMixture:" + needMixture + ",needTranscode:" + needTranscode);
        // needTranscode is stored before the replay so filterTranscode in the delegate already
        // sees the new value; from here the mixture flag is always applied immediately.
        this.needTranscode = needTranscode;
        return innerSetNeedMixture(needMixture, true);
    }

    /**
     * Returns 1 when the flag is unchanged and no immediate update is asked for. With
     * updateImmediate true the flag is stored and the result of updateByMixture is returned, which
     * is 1 until a monitor update has been cached. Example: cached needMixture true, call with
     * false and true: the XOR is true, the field becomes false and the cached raw sets are
     * replayed.
     */
    private int innerSetNeedMixture(boolean needMixture, boolean updateImmediate) {
        YLKLog.i(TAG, "innerSetNeedMixture cacheNeedMixture:" + this.needMixture + ",needMixture:" + needMixture + ",updateImmediate" + updateImmediate);
        if (!(this.needMixture ^ needMixture) && !updateImmediate) {
            return 1;
        }

        this.needMixture = needMixture;

        if (updateImmediate) {
            return updateByMixture();
        }

        return 0;
    }

    public void enableRenderVolumeDisplay(boolean enable) {
        YLKLog.i(TAG, "enableRenderVolumeDisplay enable:" + enable);
        media.EnableRenderVolumeDisplay(enable);
    }

    /**
     * 使能 低延时
     *
     * @param enable true：是否启用低延迟
     */
    public void enableLowLatency(final boolean enable) {
        YLKLog.i(TAG, "enableLowLatency enable:" + enable);
        // Writes 1 or 0 under key 344 in the media SDK config; unlike the decode switches there is
        // no capability check and nothing is recorded in Env.
        media.setConfigs(0, new HashMap<Integer, Integer>() {
            {
                put(344, enable ? 1 : 0);
            }
        });
    }

    /**
     * 取消进房同时，播放秒开流消息的能力
     * 即调用了此接口，进房后，就不会播放秒开流了。
     */
    public void cancelEnableFastAccess() {
        Log.d(TAG, "cancelEnableFastAccess called");
        // Only flips the SubscribHandler flag; fastLiveInfoSet and any fast-play entry already
        // reported to handlers are left as they are.
        SubscribHandler.instance.setEnableFastAccess(false);
    }

    public VRMotionWithTouchWrapper getVRMonitorWithTouch() {
        if (vrMotionWithTouchWrapper == null) {
            vrMotionWithTouchWrapper = new VRMotionWithTouchWrapper(Env.instance().context());
        }
        return vrMotionWithTouchWrapper;
    }

    public YLKMediaConfigs getLiveCodeRateConfig() {
        return Env.instance().getYlkMediaConfigs();
    }

    /**
     * Holder class idiom: the instance is created on first access to Holder, not when Audience
     * itself is loaded.
     */
    private static class Holder {
        private static final Audience instance = new Audience();
    }

    /**
     * Lets each notification site pass one callback that iterateEventHandlers applies to every
     * registered handler in turn.
     */
    private interface EventHandlerVisitor {
        void visit(AudienceEventHandler handler);
    }

    private Audience() {
        YLKLog.d(TAG, "Audience init begin>>>>");

        // 在该 Audience 初始化时候，同步进行媒体库的初始化
        YLKLog.d(TAG, "YYVideoLibMgr init begin");
        // Media library setup runs here, so it happens on the first instance() call and before any
        // listener registered below can deliver an update.
        YYVideoLibMgr.instance().init(Env.instance().context(),
                RuntimeKit.appVersion(Env.instance().context()),
                Env.instance().names().app,
                Build.VERSION.RELEASE,
                Build.MODEL,
                "");
        YYVideoLibMgr.instance().setVideoInfoListener(new YLKVideoSDKGlues());
        YVideoViewLayout.setUseYYVideoLib(true);
        YLKLog.d(TAG, "YYVideoLibMgr init finish");

        // 注册直播状态监听
        YLKLive.instance().addEventHandler(this);
        // roleChanged drops current subscriptions using the present mixture flag before swapping
        // transmitter families; svcStateReady retries a monitor open that failed with SvcUnReady,
        // unless the live state is Idle.
        YLKLive.instance().addLiveChangeEventHandler(new YLKLive.LiveChangeEventHandler() {
            @Override
            public void roleChanged(ClientRole clientRole, boolean updateImmediately) {
                YLKLog.i(TAG, "roleChanged clientRole:" + clientRole + ",updateImmediately:" + updateImmediately);
                SubscribHandler.instance.cleanStreams(needMixture);

                // 按角色切换订阅方式
                switchTransmitters(clientRole);
            }

            @Override
            public void svcStateReady() {
                YLKLog.i(TAG, "svcStateReady YLKLive.State:" + YLKLive.instance().getState()
                        + ", needRetryRequest:" + needRetryRequest);
                if (YLKLive.instance().getState().equals(YLKLive.State.Idle)) {
                    return;
                }
                if (needRetryRequest) {
                    // The retry always passes needReqAvp false, whatever the first open asked for.
                    monitorOpen(streamsMonitor, false);
                }
            }
        });

        // 注册媒体消息监听
        setupMsgHandler();

        // 混流状态
        setNeedMixture(Env.instance().getRole() != ClientRole.Anchor, needTranscode);

        // 按当前角色初始化订阅方式
        switchTransmitters(Env.instance().getRole());

        // Created eagerly, so getVRMonitorWithTouch returns this instance rather than building its
        // own.
        vrMotionWithTouchWrapper = new VRMotionWithTouchWrapper(Env.instance().context());
        YLKLog.d(TAG, "Audience init finish!!!!");
    }

    /**
     * Shows a LiveInfo parsed from the channel source JSON before the stream monitor has reported,
     * and only while needMixture is true. An empty source or one that fails to parse yields
     * onNoLiveInfoNotify instead. On success fastLiveInfoSet is replaced by a new one-element set,
     * handlers get didAddLiveInfoSet with that set object itself, and a cleanup is pushed that
     * reports it removed.
     */
    private void fastPlayWithoutJoin(String source) {
        if (!needMixture) {
            YLKLog.i(TAG, "fastPlayWithoutJoin will return!");
            return;
        }

        if (!FP.empty(source)) {
            final LiveInfo fastLiveInfo = LiveInfo.generateByJson(source);
            YLKLog.i(TAG, "fastPlayWithoutJoin fastLiveInfo = [" + fastLiveInfo + "]");

            // Empties the previous set object in place before the field is replaced, so a handler
            // still holding the old object sees it empty.
            cleanFastLiveInfo();

            if (fastLiveInfo == null) {
                iterateEventHandlers(new EventHandlerVisitor() {
                    @Override
                    public void visit(AudienceEventHandler handler) {
                        handler.onNoLiveInfoNotify();
                    }
                });
            } else {
                fastLiveInfoSet = new HashSet<LiveInfo>() {
                    {
                        add(fastLiveInfo);
                    }
                };

                // The label equals the cleanFastJoin field, which onUpdateLiveInfo hands to
                // cleanups.addFilter on the first monitor update. The runnable reads the field
                // when it runs, not the set created here.
                cleanups.push("clean fastJoin", new Runnable() {
                    @Override
                    public void run() {
                        iterateEventHandlers(new EventHandlerVisitor() {
                            @Override
                            public void visit(AudienceEventHandler handler) {
                                handler.didRemoveLiveInfoSet(fastLiveInfoSet);
                            }
                        });
                    }
                });

                iterateEventHandlers(new EventHandlerVisitor() {
                    @Override
                    public void visit(AudienceEventHandler handler) {
                        handler.didAddLiveInfoSet(fastLiveInfoSet);
                    }
                });
            }
        } else {
            YLKLog.i(TAG, "fastPlayWithoutJoin onNoLiveInfoNotify");
            iterateEventHandlers(new EventHandlerVisitor() {
                @Override
                public void visit(AudienceEventHandler handler) {
                    handler.onNoLiveInfoNotify();
                }
            });
        }
    }

    /**
     * 主播使用 RapidTransfers，其他角色使用 CDNTransfers
     *
     * @param clientRole
     */
    private void switchTransmitters(ClientRole clientRole) {
        // For an anchor, fast-play entries are reported removed to handlers, but fastLiveInfoSet
        // itself is not cleared here.
        if (clientRole == ClientRole.Anchor) {
            if (!FP.empty(fastLiveInfoSet)) {
                YLKLog.i(TAG, "switchTransmitters didRemove fastLiveInfoSet!!");
                iterateEventHandlers(new EventHandlerVisitor() {
                    @Override
                    public void visit(AudienceEventHandler handler) {
                        handler.didRemoveLiveInfoSet(fastLiveInfoSet);
                    }
                });
            }

            SubscribHandler.instance.switchTransmitters(new Transfers.RapidTransfers());
        } else {
            SubscribHandler.instance.switchTransmitters(new Transfers.CDNTransfers());
        }
    }

    /**
     * Starts one monitor per join. The asserts require that the previous monitor's teardown
     * cleanup has already run, which onJoinSuccess ensures by flushing cleanups first. Fresh live
     * and group sets are created and the cached raw sets are reset, with a cleanup pushed to reset
     * them again, so updateByMixture has nothing to replay once the session ends.
     */
    private void setupStreamsMonitor(boolean needReqAvp) {
        Assert.assertNull(streamsMonitor);
        Assert.assertNotNull(uid);
        Assert.assertNotNull(channel);

        liveInfoSet = new HashSet<LiveInfo>();
        groupInfoSet = new HashSet<GroupInfo>();

        resetInitialInfo();

        cleanups.push("Clean Old StreamInfos & GroupInfos", new Runnable() {
            @Override
            public void run() {
                resetInitialInfo();
            }
        });

        // The delegate receives every monitor update: raw sets are cached, optionally filtered,
        // then either installed as the starting state or diffed against the current state so
        // handlers hear only of changes.
        StreamsMonitor monitor = new StreamsMonitor(uid, channel, new StreamsMonitor.Delegate() {

            // With needMixture true, groups of type Group are dropped; otherwise every group is
            // kept. Example: {Group, BcAudio} gives {BcAudio} when mixing and both when not.
            private Set<GroupInfo> chooseGroupInfo(Set<GroupInfo> groupInfos) {
                Set<GroupInfo> target = new HashSet<GroupInfo>();
                for (GroupInfo groupInfo: groupInfos) {
                    if (needMixture && groupInfo.type == SMStreamType.Group) {
                        continue;
                    }
                    target.add(groupInfo);
                }
                return target;
            }

            // Deep copies go into the cached raw sets so later filtering, which edits
            // streamInfoList in place, does not alter what updateByMixture replays.
            private Set<LiveInfo> copyLiveInfoSet(Set<LiveInfo> liveInfoSet) {
                Set<LiveInfo> targetSet = new HashSet<LiveInfo>();
                for(LiveInfo li: liveInfoSet){
                    targetSet.add(new LiveInfo(li.uid, li.micNo, li.source, copyStreamInfoList(li.streamInfoList), li.isMix));
                }
                return targetSet;
            }

            // A stream whose clone throws is logged and left out of the copy rather than aborting
            // the whole copy.
            private List<StreamInfo> copyStreamInfoList(List<StreamInfo> streamInfoList) {
                List<StreamInfo> targetList = new CopyOnWriteArrayList<StreamInfo>();
                for(StreamInfo stream: streamInfoList) {
                    try {
                        targetList.add(stream.clone());
                    } catch (Throwable e) {
                        YLKLog.i(TAG, "copyStreamInfoList failed:" + e);
                    }
                }
                return targetList;
            }

            // Same rule as copyStreamInfoList: a group whose clone throws is logged and dropped
            // from the copy.
            private Set<GroupInfo> copyGroupInfoSet(Set<GroupInfo> groupInfoSet) {
                Set<GroupInfo> targetSet = new HashSet<GroupInfo>();
                for (GroupInfo gi : groupInfoSet) {
                    try {
                        targetSet.add(gi.clone());
                    } catch (Throwable e) {
                        YLKLog.i(TAG, "copyGroupInfoSet failed: " + e);
                    }
                }
                return targetSet;
            }

            @Override
            public void onUpdateLiveInfo(boolean firstUpdate, Set<LiveInfo> anchorSet, Set<LiveInfo> viewerSet, Set<GroupInfo> groupSet) {
                YLKLog.i(TAG, "onUpdateLiveInfo firstUpdate = [" + firstUpdate + "], anchorSet = [" + anchorSet + "], viewerSet = [" + viewerSet + "], groupSet = [" + groupSet + "]");
                // Null anchor or viewer sets become empty sets. groupSet gets no such guard and is
                // iterated below, so it must be non-null.
                if (anchorSet == null) {
                    anchorSet = new HashSet<LiveInfo>();
                }
                if (viewerSet == null) {
                    viewerSet = new HashSet<LiveInfo>();
                }

                // update initial set
                anchorInitialSet = copyLiveInfoSet(anchorSet);
                // The copies are taken before filterTranscode runs, so a replay after
                // setNeedMixture starts from the unfiltered sets and applies the new needTranscode
                // itself.
                viewInitialSet = copyLiveInfoSet(viewerSet);
                groupInitialSet = copyGroupInfoSet(groupSet);

                // filter transcode before valid check
                if (!needTranscode) {
                    anchorSet = filterTranscode(anchorSet);
                }

                // When no anchor or viewer entry is left, groups count only if at least one is not
                // BcAudio. Example: empty live sets with groups {BcAudio} clear both the cached
                // and the incoming group sets, so handlers see no groups; with {BcAudio, Group}
                // both stay.
                boolean allEmpty = FP.empty(anchorSet) && FP.empty(viewerSet);
                if (allEmpty) {
                    boolean hasEffectiveGroup = false;
                    for (GroupInfo gi : groupSet) {
                        if (gi.type != SMStreamType.BcAudio) {
                            hasEffectiveGroup = true;
                            break;
                        }
                    }

                    if (!hasEffectiveGroup) {
                        groupInitialSet.clear();
                        groupSet.clear();
                    }
                }

                // The first update only installs state: liveInfoSet becomes the chosen incoming
                // set object itself (viewers when mixing, anchors otherwise) and no handler is
                // told here; onStreamsMonitorOpenSuccess reads these fields to notify. Later
                // updates diff under infoListLock, the same lock the teardown cleanup takes.
                if (firstUpdate) {
                    liveInfoSet = !needMixture? anchorSet : viewerSet;
                    groupInfoSet = chooseGroupInfo(groupSet);
                    cleanups.addFilter(cleanFastJoin);
                } else {
                    synchronized (infoListLock) {
                        Set<LiveInfo> newLiveInfoSet = !needMixture? anchorSet : viewerSet;
                        liveInfoSetDiffEval(liveInfoSet, newLiveInfoSet);

                        Set<GroupInfo> newGroupInfoSet = chooseGroupInfo(groupSet);
                        groupInfoSetDiffEval(groupInfoSet, newGroupInfoSet);
                    }
                }
            }

            // Removes streams of type 1 from each entry, editing the entry's own list, and keeps
            // an entry when its list was non-empty before removal. Example: an entry with streams
            // of types 0 and 1 is kept with the type 0 stream only; an entry with an empty list is
            // dropped; an entry whose only stream is type 1 is kept with an empty list.
            Set<LiveInfo> filterTranscode(Set<LiveInfo> anchorSet) {
                YLKLog.i(TAG, "filterTranscode start: anchorSet = [" + anchorSet + "]");
                // 过滤旁路转码流
                Set<LiveInfo> target = new HashSet<LiveInfo>();
                for (LiveInfo liveInfo : anchorSet) {
                    List<StreamInfo> wannerRemove = new ArrayList<>();
                    for (StreamInfo si : liveInfo.streamInfoList){
                        if (si.type == 1) {
                            wannerRemove.add(si);
                        }
                    }
                    if (!FP.empty(liveInfo.streamInfoList)) {
                        liveInfo.streamInfoList.removeAll(wannerRemove);
                        target.add(liveInfo);
                    }
                }
                YLKLog.i(TAG, "filterTranscode end: anchorSet = [" + target + "]");
                return target;
            }

            @Override
            public void onUpdateMetaData(boolean firstUpdate, Map<Long, Map<Short, Long>> metaDataMap) {
                // The map is stored on every update, but handlers hear only of later ones; the
                // first map reaches them through onStreamsMonitorOpenSuccess. Each handler gets
                // its own shallow copy.
                Audience.this.metaDataMap = metaDataMap;
                if (firstUpdate) {
                    // 首次更新不通知
                } else {
                    iterateEventHandlers(new EventHandlerVisitor() {
                        @Override
                        public void visit(AudienceEventHandler handler) {
                            handler.onUpdateMetaData(new HashMap<Long, Map<Short, Long>>(metaDataMap));
                        }
                    });
                }
            }

            @Override
            public void onUpdateTransConfig(boolean first, Set<TransConfig> transConfig) {
                // Handlers are notified, and the stored set replaced, only when the diff has
                // additions or removals; an incoming set with the same members leaves transConfigs
                // and handlers untouched.
                Triple<Set<TransConfig>, Set<TransConfig>, Set<TransConfig>> diff = Differences.eval(transConfigs, transConfig);
                if (!FP.empty(diff.a) || !FP.empty(diff.c)) {
                    transConfigs = transConfig;

                    iterateEventHandlers(new EventHandlerVisitor() {
                        @Override
                        public void visit(AudienceEventHandler handler) {
                            handler.onTransConfigNotify(new HashSet<TransConfig>(transConfigs));
                        }
                    });
                }
            }
        });
        YLKLog.i(TAG, "StreamsMonitor open hash:" + this.hashCode());
        // The field is set before open so the failure callback, which checks it, and the
        // svcStateReady retry can reach this monitor.
        streamsMonitor = monitor;
        monitorOpen(streamsMonitor, needReqAvp);

        // On teardown handlers receive copies of the last live and group sets as removed, then the
        // sets are emptied in place, all under infoListLock so no diff runs in between. A null set
        // is replaced by an empty one first, which gives no callback. The monitor is then closed
        // and the field nulled, which setupStreamsMonitor's assert needs on the next join.
        cleanups.push("teardownStreamsMonitor", new Runnable() {
            @Override
            public void run() {
                synchronized (infoListLock) {
                    // 离开房间的时候同时通知: remove liveInfos and groupInfos
                    if (FP.empty(liveInfoSet)) {
                        liveInfoSet = new HashSet<LiveInfo>();
                    }
                    final Set<LiveInfo> copy = new HashSet<LiveInfo>(liveInfoSet);
                    if (!FP.empty(copy)) {
                        YLKLog.i(TAG, "StreamsMonitor close removeLiveInfo:" + hashCode());
                        iterateEventHandlers(new EventHandlerVisitor() {
                            @Override
                            public void visit(AudienceEventHandler handler) {
                                handler.didRemoveLiveInfoSet(copy);
                            }
                        });
                        liveInfoSet.clear();
                    }

                    if (FP.empty(groupInfoSet)) {
                        groupInfoSet = new HashSet<GroupInfo>();
                    }
                    final Set<GroupInfo> gcopy = new HashSet<GroupInfo>(groupInfoSet);
                    if (!FP.empty(gcopy)) {
                        YLKLog.i(TAG, "StreamsMonitor close removeGroupInfo:" + hashCode());
                        iterateEventHandlers(new EventHandlerVisitor() {
                            @Override
                            public void visit(AudienceEventHandler handler) {
                                handler.didRemoveGroupInfoSet(gcopy);
                            }
                        });
                        groupInfoSet.clear();
                    }
                }

                if (streamsMonitor != null) {
                    streamsMonitor.close();
                    streamsMonitor = null;
                }

            }
        });
    }

    /**
     * A null monitor only logs. On success the retry flag is cleared and each handler gets the
     * current metadata map, group set and live set, or onNoLiveInfoNotify when the live set is
     * empty. On failure nothing happens if the live state is Idle or the monitor was already torn
     * down; only SvcUnReady marks the open for retry in svcStateReady.
     */
    void monitorOpen(StreamsMonitor monitor, boolean needReqAvp) {
        if (monitor == null) {
            YLKLog.i(TAG, "monitorOpen monitor = [" + monitor + "], needReqAvp = [" + needReqAvp + "]");
            return;
        }

        monitor.open(needReqAvp, new StreamsMonitor.OpenCompletion() {
            @Override
            public void onStreamsMonitorOpenSuccess() {

                YLKLog.i("YLK", "onStreamsMonitorOpenSuccess");

                needRetryRequest = false;
                // Computed once before the loop, so every handler takes the same branch even after
                // the first visit clears fastLiveInfoSet.
                final boolean fromFastPlay = channel != null && channel.delayJoin && !FP.empty(fastLiveInfoSet);
                iterateEventHandlers(new EventHandlerVisitor() {
                    @Override
                    public void visit(AudienceEventHandler handler) {
                        handler.onUpdateMetaData(new HashMap<Long, Map<Short, Long>>(metaDataMap));
                        handler.didAddGroupInfoSet(new HashSet<GroupInfo>(groupInfoSet));

                        // When joining with a delay and fast-play entries are showing, handlers
                        // get a diff from the fast set to the real set instead of a plain add,
                        // then the fast set is cleared. The diff notifies every handler, so it
                        // runs at the first visit only.
                        if (fromFastPlay) {
                            if (!FP.empty(fastLiveInfoSet)) {
                                YLKLog.i(TAG, "onStreamsMonitorOpenSuccess didUpdateLiveInfoSet fromSet=" + fastLiveInfoSet + ", toSet=" + liveInfoSet);
                                liveInfoSetDiffEval(fastLiveInfoSet, liveInfoSet);
                                cleanFastLiveInfo();
                            }
                        } else if (!FP.empty(liveInfoSet)) {
                            YLKLog.i(TAG, "onStreamsMonitorOpenSuccess didAddLiveInfoSet= [" + liveInfoSet + "]");
                            // Handlers receive liveInfoSet itself here, not a copy, while the
                            // group set above is copied per handler.
                            handler.didAddLiveInfoSet(liveInfoSet);
                        } else {
                            handler.onNoLiveInfoNotify();
                        }
                    }
                });
            }

            @Override
            public void onStreamsMonitorOpenFailed(Service.LaunchFailure reason, String description) {
                YLKLog.e(TAG, "onStreamsMonitorOpenFailed: " + reason
                        + ",state:" + YLKLive.instance().getState() + ",streamsMonitor:" + streamsMonitor);
                if (YLKLive.instance().getState().equals(YLKLive.State.Idle)) {
                    return;
                }
                if (streamsMonitor == null) {
                    return;
                }

                if (reason.equals(Service.LaunchFailure.SvcUnReady)) {
                    needRetryRequest = true;
                }
            }
        });
    }

    /**
     * Diffs old against new with entries matched by hashCode, then notifies removed entries (a),
     * added entries (c), then updated ones; b holds matched old entries, checked against the new
     * set by updateCheck. Finally the first argument is rewritten in place to hold the new
     * entries, so a field passed in keeps its identity, and onNoLiveInfoNotify follows when it
     * ends up empty. Callers pass either liveInfoSet or fastLiveInfoSet as the first argument.
     */
    void liveInfoSetDiffEval(Set<LiveInfo> liveInfoSet, Set<LiveInfo> newLiveInfoSet) {
        final Triple<Set<LiveInfo>, Set<LiveInfo>, Set<LiveInfo>> diff = Differences.eval(
                liveInfoSet, newLiveInfoSet, new Differences.DiffOption() {
                    @Override
                    public boolean accept(Object lhs, Object rhs) {
                        YLKLog.i(TAG, "liveInfoSetDiffEval > accept l:" + lhs);
                        YLKLog.i(TAG, "liveInfoSetDiffEval > accept r:" + rhs);
                        return lhs.hashCode() == rhs.hashCode();
                    }
                });
        YLKLog.i(TAG, "liveInfoSetDiffEval > OLD:" + liveInfoSet);
        YLKLog.i(TAG, "liveInfoSetDiffEval > NEW:" + newLiveInfoSet);
        YLKLog.i(TAG, "liveInfoSetDiffEval > " + "DL:" + diff.a);
        YLKLog.i(TAG, "liveInfoSetDiffEval > " + "DS:" + diff.b);
        YLKLog.i(TAG, "liveInfoSetDiffEval > " + "DR:" + diff.c);
        if (FP.size(diff.a) > 0) {
            YLKLog.i(TAG, "liveInfoSetDiffEval Remove:" + diff.a);
            iterateEventHandlers(new EventHandlerVisitor() {
                @Override
                public void visit(AudienceEventHandler handler) {
                    handler.didRemoveLiveInfoSet(new HashSet<LiveInfo>(diff.a));
                }
            });
        }
        if (FP.size(diff.c) > 0) {
            YLKLog.i(TAG, "liveInfoSetDiffEval add:" + diff.c);
            iterateEventHandlers(new EventHandlerVisitor() {
                @Override
                public void visit(AudienceEventHandler handler) {
                    handler.didAddLiveInfoSet(new HashSet<LiveInfo>(diff.c));
                }
            });
        }
        if (FP.size(diff.b) > 0) {
            YLKLog.i(TAG, "UpdateLiveInfoSetDiffEval > OLD:" + diff.b);
            YLKLog.i(TAG, "UpdateLiveInfoSetDiffEval > NEW:" + newLiveInfoSet);
            // The option returns true when a matched pair differs: a different stream count, or
            // any stream without a match under the checks below. Example: the same two streams,
            // but one codeRate goes from 1000 to 1500; that stream fails to match, lands in both a
            // and c, and the pair counts as updated.
            final Tuple<Set<LiveInfo>, Set<LiveInfo>> update = Differences.updateCheck(diff.b, newLiveInfoSet, new Differences.DiffOption() {
                @Override
                public boolean accept(Object lhs, Object rhs) {
                    LiveInfo oldLi = (LiveInfo) lhs;
                    LiveInfo newLi = (LiveInfo) rhs;
                    if (FP.size(oldLi.streamInfoList) != FP.size(newLi.streamInfoList)) {
                        return true;
                    } else {
                        final Triple<Set<StreamInfo>, Set<StreamInfo>, Set<StreamInfo>> diffStream = Differences.eval(new HashSet<StreamInfo>(oldLi.streamInfoList), new HashSet<StreamInfo>(newLi.streamInfoList), new Differences.DiffOption() {
                            @Override
                            public boolean accept(Object lhs, Object rhs) {
                                StreamInfo oldStream = (StreamInfo) lhs;
                                StreamInfo newStream = (StreamInfo) rhs;
                                YLKLog.i(TAG, "liveInfoSetDiffEval accept old = [" + lhs + "], \n new = [" + rhs + "]");

                                boolean equals = true;
                                // Two streams match only when every check holds. A null video,
                                // mixLayout or videoGearInfo matches only a null one.
                                equals &= oldStream.equals(newStream);
                                boolean noVideo = oldStream.video == null && newStream.video == null;

                                // 分辨率、码率
                                equals &= noVideo || oldStream.video != null && newStream.video != null && oldStream.video.width == newStream.video.width
                                        && oldStream.video.height == newStream.video.height && oldStream.video.codeRate == newStream.video.codeRate;

                                // 布局
                                equals &= noVideo || oldStream.video != null && newStream.video != null
                                        && FP.eq(oldStream.video.mixLayout, newStream.video.mixLayout);
                                // 档次
                                equals &= noVideo || oldStream.video != null && newStream.video != null
                                        && (oldStream.video.videoGearInfo == null && newStream.video.videoGearInfo == null
                                        || oldStream.video.videoGearInfo != null
                                        && newStream.video.videoGearInfo != null
                                        && oldStream.video.videoGearInfo.gear == newStream.video.videoGearInfo.gear
                                        && oldStream.video.videoGearInfo.seq == newStream.video.videoGearInfo.seq
                                        && FP.eq(oldStream.video.videoGearInfo.name, newStream.video.videoGearInfo.name));
                                return equals;
                            }
                        });
                        return FP.size(diffStream.a) > 0 || FP.size(diffStream.c) > 0;
                    }
                }
            });
            YLKLog.i(TAG, "liveInfoSetDiffEval Update from:" + update.a + " ---> to:" + update.b);
            iterateEventHandlers(new EventHandlerVisitor() {
                @Override
                public void visit(AudienceEventHandler handler) {
                    // The update callback is skipped when either side of the update tuple is
                    // empty.
                    if (!FP.empty(update.a) && !FP.empty(update.b)) {
                        handler.didUpdateLiveInfoSet(
                                new HashSet<LiveInfo>(update.a),
                                new HashSet<LiveInfo>(update.b));
                    }
                }
            });
        }

        // newLiveInfoSet must not be the same object as the first argument, since clearing the
        // first argument before copying would leave the result empty.
        liveInfoSet.clear();
        if (!FP.empty(newLiveInfoSet)) {
            liveInfoSet.addAll(newLiveInfoSet);
        }

        if (FP.empty(liveInfoSet)) {
            iterateEventHandlers(new EventHandlerVisitor() {
                @Override
                public void visit(AudienceEventHandler handler) {
                    handler.onNoLiveInfoNotify();
                }
            });
        }
    }

    /**
     * Uses the default matching of Differences.eval, edits the first argument in place by removing
     * a and adding c, and reports only removals and additions; groups have no update callback.
     */
    void groupInfoSetDiffEval(Set<GroupInfo> groupInfoSet, Set<GroupInfo> newGroupInfoSet) {
        final Triple<Set<GroupInfo>, Set<GroupInfo>, Set<GroupInfo>> diff = Differences.eval(groupInfoSet, newGroupInfoSet);
        if (FP.size(diff.a) > 0) {
            groupInfoSet.removeAll(diff.a);
            YLKLog.i(TAG, "groupInfoSetDiffEval remove:" + diff.a);
            iterateEventHandlers(new EventHandlerVisitor() {
                @Override
                public void visit(AudienceEventHandler handler) {
                    handler.didRemoveGroupInfoSet(new HashSet<GroupInfo>(diff.a));
                }
            });
        }
        if (FP.size(diff.c) > 0) {
            groupInfoSet.addAll(diff.c);
            YLKLog.i(TAG, "groupInfoSetDiffEval add:" + diff.c);
            iterateEventHandlers(new EventHandlerVisitor() {
                @Override
                public void visit(AudienceEventHandler handler) {
                    handler.didAddGroupInfoSet(new HashSet<GroupInfo>(diff.c));
                }
            });
        }
    }

    /**
     * Runs the visitor over handlers in registration order while holding the handlers lock, so add
     * and remove calls from other threads wait until the pass ends.
     */
    private void iterateEventHandlers(EventHandlerVisitor visitor) {
        synchronized (handlers) {
            for (AudienceEventHandler handler: handlers) {
                visitor.visit(handler);
            }
        }
    }

    @Override
    public void onJoinSuccess(Channel channel) {
        YLKLog.i(TAG, "onJoinSuccess channel:" + channel + ",hash:" + hashCode());

        Audience.this.channel = channel;
        Audience.this.uid = YLKLive.instance().getUid();

        // Flushing runs the previous session's cleanups, including the monitor teardown, before
        // anything new is set up; it happens even when channel is null, after channel and uid have
        // already been stored.
        cleanups.flush(null);

        if (channel == null) {
            return;
        }

        cleanFastLiveInfo();

        // A delayed join shows the fast-play entry first and opens the monitor with needReqAvp
        // false; a normal join opens it with true.
        boolean delayJoin = (channel != null) && (channel.delayJoin);
        if (delayJoin) {
            fastPlayWithoutJoin(YLKLive.instance().getChannelSource());
        }

        setupStreamsMonitor(!delayJoin);

        SubscribHandler.instance.startTrigger();
        // Pushed after setup, so the next flush stops the trigger together with the monitor
        // teardown and the other session cleanups.
        cleanups.push("stopTrigger", new Runnable() {
            @Override
            public void run() {
                SubscribHandler.instance.stopTrigger();
            }
        });
    }

    @Override
    public void onJoinFailed(int code, String msg) {
    }

    /**
     * Resets session state, then subscriptions, then runs every pending cleanup, which reports the
     * last live and group sets as removed and closes the monitor. The default video line goes back
     * to -1 so a line set by message code 504 does not carry into the next session.
     */
    @Override
    public void onLeave() {
        uid = 0;
        channel = null;
        needRetryRequest = false;
        Env.instance().defaultVideoLineNum = -1;
        Env.instance().currentStreamVersion = 0;

        YLKLog.i(TAG, "Audience onLeave hash:" + this.hashCode());
        SubscribHandler.instance.cleanStreams().cleanGroups().execute();
        cleanups.flush(null);
        YLKLog.i(TAG, "Audience onLeave fastLiveInfoSet:" + fastLiveInfoSet);
    }

    /**
     * Empties the current set object in place instead of dropping it, so handlers that were given
     * this object see it empty; a null field, as before the first fast play, is left alone.
     */
    private void cleanFastLiveInfo() {
        YLKLog.i(TAG, "cleanFastLiveInfo called");
        if (fastLiveInfoSet != null) {
            fastLiveInfoSet.clear();
        }
    }

    private void resetInitialInfo() {
        anchorInitialSet = null;
        viewInitialSet = null;
        groupInitialSet = null;
    }

    /**
     * Replays the cached raw sets through the delegate as a non-first update, so the current
     * needMixture and needTranscode choose and filter again and handlers get only the resulting
     * diff. Returns 1 with no effect when nothing is cached or no monitor is open, and 0 after a
     * replay.
     */
    private int updateByMixture() {

        YLKLog.i(TAG, "updateByMixture called");

        if (anchorInitialSet == null && viewInitialSet == null && groupInitialSet == null) {
            return 1;
        }

        if (streamsMonitor == null || streamsMonitor.delegate == null) {
            return 1;
        }

        streamsMonitor.delegate.onUpdateLiveInfo(false, anchorInitialSet, viewInitialSet, groupInitialSet);

        return 0;
    }

    /**
     * Registers one media message handler that ignores codes not in needMsgType; the seven listed
     * codes are exactly the cases of the switch below. Each accepted message is handed to
     * RunInMain.dispatch rather than handled inline.
     */
    private void setupMsgHandler() {
        final List<Integer> needMsgType = new ArrayList<Integer>() {
            {
                add(201);
                add(130);
                add(136);
                add(222);
                add(504);
                add(502);
                add(205);
            }
        };
        YLKLive.instance().registerMediaEventHandler(new YLKLive.MediaMsgEventHandler() {
            @Override
            public void handleMessage(Message msg) {
                if (!needMsgType.contains(msg.what)) {
                    return;
                }

                // what and obj are copied into locals before dispatch because an Android Message
                // may be recycled once handleMessage returns, and the runnable may run after that.
                final Object obj = msg.obj;
                final int what = msg.what;
                RunInMain.dispatch(new Runnable() {
                    @Override
                    public void run() {
                        switch (what) {
                            case 130: {
                                YLKLog.i(TAG, "onVideoViewerLossNotifyInfo:" + obj);
                                iterateEventHandlers(new EventHandlerVisitor() {
                                    @Override
                                    public void visit(AudienceEventHandler handler) {
                                        handler.onVideoViewerLossNotifyInfo((MediaVideoMsg.VideoViewLossNotifyInfo) obj);
                                    }
                                });
                                break;
                            }
                            case 136: {
                                YLKLog.i(TAG, "onFirstFrameSeeNotify:" + obj);
                                iterateEventHandlers(new EventHandlerVisitor() {
                                    @Override
                                    public void visit(AudienceEventHandler handler) {
                                        handler.onFirstFrameSeeNotify((MediaVideoMsg.FirstFrameSeeInfo) obj);
                                    }
                                });
                                break;

                            }
                            case 201: {
                                YLKLog.i(TAG, "onAudioLinkInfoNotity:" + obj);
                                iterateEventHandlers(new EventHandlerVisitor() {
                                                         @Override
                                                         public void visit(AudienceEventHandler handler) {
                                                             handler.onAudioLinkInfoNotify((MediaVideoMsg.MediaLinkInfo) obj);
                                                         }
                                                     }
                                );
                                break;
                            }

                            case 222: {
                                iterateEventHandlers(new EventHandlerVisitor() {
                                                         @Override
                                                         public void visit(AudienceEventHandler handler) {
                                                             handler.onAudioRenderVolume((MediaVideoMsg.AudioRenderVolumeInfo) obj);
                                                         }
                                                     }
                                );
                                break;
                            }

                            case 205: {
                                YLKLog.i(TAG, "onChannelAudioStateNotify:" + obj);
                                iterateEventHandlers(new EventHandlerVisitor() {
                                                         @Override
                                                         public void visit(AudienceEventHandler handler) {
                                                             handler.onChannelAudioStateNotify((MediaVideoMsg.ChannelAudioStateInfo) obj);
                                                         }
                                                     }
                                );
                                break;
                            }

                            case 502: {
                                YLKLog.i(TAG, "onLiveAudioStreamStatus:" + obj);
                                iterateEventHandlers(new EventHandlerVisitor() {
                                                         @Override
                                                         public void visit(AudienceEventHandler handler) {
                                                             handler.onAudioStreamStatusInfo((MediaVideoMsg.LiveAudioStreamStatusInfo) obj);
                                                         }
                                                     }
                                );
                                break;
                            }

                            case 504: {
                                YLKLog.i(TAG, "onLiveStreamLineInfo:" + obj);
                                MediaVideoMsg.LiveStreamLineInfo lineInfo = (MediaVideoMsg.LiveStreamLineInfo) obj;
                                // Only line info with lineFrom 2 updates the default video line;
                                // other values are just logged. No handler is called for this
                                // code.
                                if (lineInfo.lineFrom == 2) {
                                    YLKLog.i(TAG, "onLiveStreamLineInfo onSuggestPlayVideoLine:" + lineInfo.curLineSeq);
                                    Env.instance().defaultVideoLineNum = lineInfo.curLineSeq;
                                }
                                break;
                            }
                        }
                    }
                });
            }
        });
    }

    // 当前媒体库
    private final IMediaVideo media = IMediaVideoSDK.instance().getMedia();

    // 房间信息
    private Channel channel;
    /**
     * Set together with channel on join success and reset to 0 on leave; the StreamsMonitor is
     * built with the value current at setup.
     */
    private long uid;

    // 监听所有的流
    private StreamsMonitor streamsMonitor;
    /**
     * Live entries as last reported to handlers; replaced by a new object at monitor setup and on
     * the first update, otherwise changed in place.
     */
    private Set<LiveInfo> liveInfoSet;
    /**
     * Groups as last reported to handlers; chosen by chooseGroupInfo and edited in place by
     * groupInfoSetDiffEval.
     */
    private Set<GroupInfo> groupInfoSet;
    // 构造流订阅的初始值，用于媒体状态来这个数据驱动回调状态
    private Set<LiveInfo> anchorInitialSet;
    /**
     * anchorInitialSet, viewInitialSet and groupInitialSet hold deep copies of the last raw
     * monitor update, taken before transcode filtering, for updateByMixture to replay; they are
     * reset to null at monitor setup and by its cleanup.
     */
    private Set<LiveInfo> viewInitialSet;
    private Set<GroupInfo> groupInitialSet;

    // 接口回调管理
    private final Cleanup cleanups = new Cleanup(this.getClass().getSimpleName());
    /**
     * Keeps later diff updates in onUpdateLiveInfo from interleaving with the teardown cleanup's
     * removal notices.
     */
    private final Object infoListLock = new Object();
    private final List<AudienceEventHandler> handlers = new ArrayList<AudienceEventHandler>();

    // mixture: YES 会显示音视频+图片
    private boolean needMixture = true;

    // 动态配置是否需要增加订阅旁路转码
    private boolean needTranscode = false;

    // set中有音视频流，进行metadata的通知
    private Map<Long, Map<Short, Long>> metaDataMap;

    // 转码配置
    private Set<TransConfig> transConfigs;

    private VRMotionWithTouchWrapper vrMotionWithTouchWrapper;

    // 快速上麦之前记录的set
    private Set<LiveInfo> fastLiveInfoSet;

    // Remove fastJoin record & LiveInfo
    private final String cleanFastJoin = "clean fastJoin";

    /**
     * Set when a monitor open fails with SvcUnReady, cleared on open success and on leave;
     * volatile because monitor callbacks write it and svcStateReady reads it.
     */
    private volatile boolean needRetryRequest = false;
}
