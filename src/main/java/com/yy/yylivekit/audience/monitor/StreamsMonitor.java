/*
 * Tracks the live streams of one channel on behalf of one user and reports changes to a Delegate.
 * open() resubscribes to the channel's broadcast group, then launches an OpQueryStreamInfoV2
 * query; its result is posted to the front of the main-thread queue, where AVP data goes to the
 * media SDK, the acceptance rules are stored and the delegate receives the first snapshot. Only
 * after that does open() register a broadcast listener and switch to Opened. Later pushes and
 * OpUpdateStreamInfoV2 replies all go through updateSubscriptionIfNeeded, which forwards only when
 * the version changes. Every asynchronous callback re-checks the state and channel, so results
 * that arrive after close() are dropped; close() cancels the pending dispatch and runs the cleanup
 * stack.
 */
package com.yy.yylivekit.audience.monitor;

import com.yy.IMediaVideo;
import com.yy.IMediaVideoSDK;
import com.yy.yylivekit.Env;
import com.yy.yylivekit.audience.services.OnStreamsBroadcastingV2;
import com.yy.yylivekit.audience.services.OpQueryStreamInfoV2;
import com.yy.yylivekit.audience.services.OpUpdateStreamInfoV2;
import com.yy.yylivekit.log.YLKLog;
import com.yy.yylivekit.model.Channel;
import com.yy.yylivekit.model.GroupInfo;
import com.yy.yylivekit.model.LiveInfo;
import com.yy.yylivekit.model.TransConfig;
import com.yy.yylivekit.services.Service;
import com.yy.yylivekit.services.retrystrategies.RetryFixedCounts;
import com.yy.yylivekit.services.retrystrategies.RetryNone;
import com.yy.yylivekit.services.retrystrategies.RetryStrategy;
import com.yy.yylivekit.threading.RunInMain;
import com.yy.yylivekit.utils.Cleanup;
import com.yyproto.outlet.IProtoMgr;
import com.yyproto.outlet.SvcRequest;
import com.yyproto.utils.FP;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import junit.framework.Assert;

/**
 * 主频道流监控器
 *
 */
public class StreamsMonitor {

    private static final String TAG = "StreamsMonitor";

    private final long uid;
    private Channel channel;
    public final Delegate delegate;
    /**
     * Groups currently subscribed; filled by subscribeBroadcastGroup and cleared only when an
     * unsubscribe request is actually sent.
     */
    private List<SvcRequest.UserGroupIdAndAppid> subscribeItems = new ArrayList<>();
    /**
     * Pending main-thread dispatch of the latest query result, kept so that a newer result or
     * close() can remove it before it runs.
     */
    private Runnable job;

    /**
     * Field initializers (service, media, cleanup) run before this body; state starts null, so the
     * first logged transition is null -> Closed.
     */
    public StreamsMonitor(final long uid, Channel channel, Delegate delegate) {
        changeState(State.Closed);
        lastStreamVersion = 0L;
        this.uid = uid;
        this.channel = channel;
        this.delegate = delegate;
        YLKLog.i(TAG,"StreamsMonitor create uid:" + uid + ",channel:"+channel+",hash:" + hashCode());
    }


        /**
         * Requires a non-null completion and any state but Opened, so a second open while one is
         * still Opening passes the assertion. The version is reset to 0, so a first result whose
         * version is also 0 equals it and produces no onUpdateLiveInfo call.
         */
        public void open(boolean needReqAvp, final OpenCompletion completion) {
            Assert.assertNotNull(completion);
            Assert.assertTrue(!State.Opened.equals(state));
            YLKLog.i(TAG,"StreamsMonitor open hash:" + hashCode());

            lastStreamVersion = 0L;
            changeState(State.Opening);
            //先退订之前的订阅
            unSubscribeBroadcastGroup();
            //再订阅当前频道的广播组
            subscribeBroadcastGroup();
            // Pushed onto cleanup so that close() sends the unsubscribe; unSubscribeBroadcastGroup
            // does nothing on a second call because the list is already empty.
            cleanup.push("unSubscribeBroadcastGroup", new Runnable() {
                @Override
                public void run() {
                    unSubscribeBroadcastGroup();
                }
            });

            startup(needReqAvp, new StartupCompletion() {
                @Override
                public void onStartupSuccess() {
                    YLKLog.i(TAG,"StreamsMonitor onStartupSuccess hash:" + hashCode());
                    //如果从 开启startup到现在的过程中 调用了close
                    if(State.Closed.equals(state)){
                        YLKLog.i(TAG,"startup state has closed!");
                        return;
                    }
                    // The listener is registered only after the initial dispatch has set rules and
                    // lastStreamVersion, and it is built from those rules.
                    setupStreamsBC();
                    changeState(State.Opened);
                    completion.onStreamsMonitorOpenSuccess();
                }

                @Override
                public void onStartupFailed(Service.LaunchFailure failure, String error) {
                    // State stays Opening and the unsubscribe entry stays in cleanup, so the
                    // caller still needs close() to release it.
                    completion.onStreamsMonitorOpenFailed(failure, error);
                }
            });
        }




        /**
         * Can be called in any state. Setting Closed is what makes every pending query, broadcast
         * and update callback return early.
         */
        public void close() {
            YLKLog.i(TAG,"StreamsMonitor close hash:" + hashCode());
            // cancel pending dispatch
            if (job != null) {
                RunInMain.removeCallbacks(job);
                job = null;
            }
            changeState(State.Closed);
            // release resources
            cleanup.flush(null);
        }


    /**
     * 订阅频道广播组
     */
    private void subscribeBroadcastGroup() {
        List<SvcRequest.UserGroupIdAndAppid> items = new ArrayList<>();
        SvcRequest.UserGroupIdAndAppid item = new SvcRequest.UserGroupIdAndAppid();
        // The group type is fixed, the group id is the channel's sub, and the single app id is the
        // stream service router.
        item.mGroupType = 2L;
        item.mGroupId = channel.sub;
        item.mAppIds = new int[]{Env.STREAM_SERVICE_ROUTER};
        items.add(item);
        SvcRequest.SvcSubScribeGroupAndAppidReq subSvcReq = new SvcRequest.SvcSubScribeGroupAndAppidReq(items.toArray(new SvcRequest.UserGroupIdAndAppid[items.size()]));
        IProtoMgr.instance().getSvc().sendRequest(subSvcReq);
        YLKLog.i(TAG, "subscribeBroadcastGroup :" + subscribeItems);
        // Recorded so that the next unSubscribeBroadcastGroup (in a reopen or in cleanup) can undo
        // exactly this subscription.
        subscribeItems.addAll(items);
    }

    /**
     *  取消订阅频道
     */
    private void unSubscribeBroadcastGroup(){
        // Copies the recorded items into an array request. With an empty list no request is sent;
        // the list is cleared only after a request is sent.
        List<SvcRequest.UserGroupIdAndAppid> items = new ArrayList<>();
        if (!FP.empty(subscribeItems)) {
            items.addAll(subscribeItems);
        }
        YLKLog.i(TAG, "unSubscribeBroadcastGroup :" + subscribeItems);
        if(!FP.empty(items)){
            SvcRequest.SvcUnsubScribeGroupAndAppidReq subSvcReq = new SvcRequest.SvcUnsubScribeGroupAndAppidReq(items.toArray(new SvcRequest.UserGroupIdAndAppid[items.size()]));
            IProtoMgr.instance().getSvc().sendRequest(subSvcReq);
            subscribeItems.clear();
        }

    }

    private void startup(
            boolean needReqAvp,
            final StartupCompletion completion)
    {
        YLKLog.i(TAG,"startup YlkMediaConfigs=" + Env.instance().getYlkMediaConfigs()+ ",hash:" + hashCode());
        // The H.265 decode capability is read per request and sent with the query, as it also is
        // in the later update op.
        boolean supportsH265 = Env.instance().getYlkMediaConfigs().isSupportH265Decode();
        // Start time for avpFetchCost, which is measured when the job runs on the main thread and
        // so includes queue delay: sent at 1000 ms and run at 1350 ms gives 350.
        final long startTS = System.currentTimeMillis();
        final OpQueryStreamInfoV2 request = new OpQueryStreamInfoV2(uid, channel, needReqAvp, supportsH265, new OpQueryStreamInfoV2.Completion() {
            @Override
            public void didQueryStreamInfo(final byte[] avpInfo,
                                           final long version,final Channel resultChannel,
                                           final AcceptanceRulesV2 acceptanceRules,
                                           final List<LiveInfo> anchorLiveInfoList,
                                           final Set<LiveInfo> viewerLiveInfoSet,
                                           final List<GroupInfo> groupInfoList,
                                           final Map<Long, Map<Short, Long>> metaDataMap,
                                           final Set<TransConfig> transConfigs) {
                //如果OpQueryStreamInfo请求 loginChannel 不等于当前的 channel 那么直接忽略回调
                if(channel == null || !channel.equals(resultChannel) || State.Closed.equals(state)){
                    // Drops a reply for a channel other than the current one, or one arriving
                    // after close().
                    YLKLog.e(TAG,"OpQueryStreamInfo return ignore! CurrentChannel="+channel+", resultToChannel="+resultChannel);
                    return;
                }
                // Only the newest reply is dispatched; an older job still queued is removed and
                // replaced.
                if(null != job) {
                    RunInMain.removeCallbacks(job);
                }
                job = new Runnable() {
                    @Override
                    public void run() {
                        YLKLog.i(TAG,"OpQueryStreamInfo dispatch begin hash:" + hashCode());
                        //如果从 发送OpQueryStreamInfo请求到现在的过程中 调用了close或者OpQueryStreamInfo请求的loginChannel 不等于当前channel
                        // 那么直接忽略回调
                        if(channel == null || !channel.equals(resultChannel) || State.Closed.equals(state)){
                            YLKLog.i(TAG,"OpQueryStreamInfo dispatch ignore, channel is nil Or unSame!!");
                            return;
                        }
                        int avpFetchCost = (int)(System.currentTimeMillis() - startTS);
                        // A null or empty AVP blob is skipped, and the media SDK is not called.
                        if (avpInfo == null || avpInfo.length == 0) {
                            YLKLog.i(TAG,"OpQueryStreamInfo avp is nul ");
                        } else {
                            YLKLog.i(TAG,"OpQueryStreamInfo set avp ");
                            media.liveSetAvpInfo(avpInfo, avpFetchCost);
                        }
                        // Must be set before completion.onStartupSuccess(), because that callback
                        // runs setupStreamsBC, which reads rules.
                        rules = acceptanceRules;
                        // The initial snapshot is the only place where firstUpdate is true for all
                        // three delegate callbacks.
                        delegate.onUpdateMetaData(true, metaDataMap);
                        delegate.onUpdateTransConfig(true, transConfigs);
                        updateSubscriptionIfNeeded(true, version, anchorLiveInfoList, viewerLiveInfoSet, groupInfoList);
                        completion.onStartupSuccess();
                        YLKLog.i(TAG,"OpQueryStreamInfo dispatch end hash:" + hashCode());
                    }
                };
                // Dispatched at the front of the queue rather than the end, ahead of work already
                // waiting on the main thread.
                RunInMain.dispatchAtFrontOfQueue(job);
            }
        });
        // The first launch uses RetryFixedCounts(3, 5000); relaunches after a timeout use a
        // different strategy.
        sendOpQueryStreamRequest(request, completion, new RetryFixedCounts(3, 5000));
    }

    /**
     * Only failures other than RequestTimeout reach onStartupFailed. A timeout relaunches the same
     * request object with RetryNone(Integer.MAX_VALUE), and each further timeout does the same, so
     * a timeout alone never ends open().
     */
    private void sendOpQueryStreamRequest(final OpQueryStreamInfoV2 request,
                                          final StartupCompletion completion,
                                          RetryStrategy retry) {
        service.launch(request, new Service.LaunchCompletion() {
            @Override
            public void onLaunchFailed(Service.LaunchFailure failure, String error) {
                if (Service.LaunchFailure.RequestTimeout.equals(failure)) {
                    YLKLog.i(TAG,"sendOpQueryStreamRequest try request");
                    sendOpQueryStreamRequest(request, completion, new RetryNone(Integer.MAX_VALUE));
                } else {
                    completion.onStartupFailed(failure, error);
                }
            }
        }, retry);
    }

    /**
     * Deduplicates by equality, not ordering: with a last version of 5, an incoming 5 is dropped,
     * while an incoming 4 is forwarded and becomes the new last version.
     */
    private void updateSubscriptionIfNeeded(boolean firstUpdate,
                                            final long newVersion,
                                            List<LiveInfo> anchorLiveInfoList,
                                            Set<LiveInfo> viewerLiveInfoSet,
                                            List<GroupInfo> groupInfoList)
    {
        if (newVersion == lastStreamVersion) {
            return;
        }
        YLKLog.i(TAG,"StreamsMonitor streams updated (" + lastStreamVersion + " -> " + newVersion + ") hash:" + hashCode());
        YLKLog.i(TAG,"StreamsMonitor anchorLiveInfo: " + anchorLiveInfoList);
        YLKLog.i(TAG,"StreamsMonitor viewerLiveInfo: " + viewerLiveInfoSet);
        YLKLog.i(TAG,"StreamsMonorot groupInfoList: " + groupInfoList);
        lastStreamVersion = newVersion;
        // The lists are copied into new HashSets, so the delegate gets its own sets and duplicate
        // list entries collapse into one.
        delegate.onUpdateLiveInfo(firstUpdate, new HashSet<LiveInfo>(anchorLiveInfoList), new HashSet<LiveInfo>(viewerLiveInfoSet), new HashSet<GroupInfo>(groupInfoList));
    }

    /**
     * Listens for pushed stream changes, which arrive either as full data or as a version gap that
     * must be fetched with OpUpdateStreamInfoV2.
     */
    private void setupStreamsBC() {
        YLKLog.i(TAG,"StreamsMonitor setupStreamsBC hash:" + hashCode());
        final OnStreamsBroadcastingV2 onBroadcasting =
                new OnStreamsBroadcastingV2(rules, new OnStreamsBroadcastingV2.Callback() {
                    @Override
                    public void onStreamsBroadcasting(final long version,
                                                      final List<LiveInfo> anchorLiveInfoList,
                                                      final Set<LiveInfo> viewerLiveInfoSet,
                                                      final List<GroupInfo> groupInfoList,
                                                      final Map<Long, Map<Short, Long>> metaDataMap,
                                                      final Set<TransConfig> transConfigs) {
                        //如果从 开启startup到现在的过程中 调用了close
                        if(State.Closed.equals(state)){
                            YLKLog.i(TAG,"onStreamsBroadcasting state has closed!");
                            return;
                        }
                        YLKLog.i(TAG,"StreamsMonitor onStreamsBroadcasting hash:" + hashCode());
                        delegate.onUpdateMetaData(false, metaDataMap);
                        delegate.onUpdateTransConfig(false, transConfigs);
                        updateSubscriptionIfNeeded(false, version, anchorLiveInfoList, viewerLiveInfoSet, groupInfoList);
                    }

                    @Override
                    public void onUpdateStreamInfo(long currentVersion, long requestVersion) {
                        //如果从 开启startup到现在的过程中 调用了close
                        if(State.Closed.equals(state)){
                            YLKLog.i(TAG,"onUpdateStreamInfo state has closed!");
                            return;
                        }
                        YLKLog.i(TAG,"StreamsMonitor onUpdateStreamInfo hash:" + hashCode());
                        boolean supportsH265 = Env.instance().getYlkMediaConfigs().isSupportH265Decode();
                        // Launched with a null launch completion, so a failure of this update op
                        // is not reported to the delegate.
                        Service.instance().launch(new OpUpdateStreamInfoV2(uid, channel, supportsH265, currentVersion, requestVersion, new OpUpdateStreamInfoV2.Completion() {
                            @Override
                            public void didUpdateStreamInfo(final long version,final Channel resultChannel,
                                                            final List<LiveInfo> anchorLiveInfoList,
                                                            final Set<LiveInfo> viewerLiveInfoSet,
                                                            final List<GroupInfo> groupInfoList,
                                                            Map<Long, Map<Short, Long>> metaDataMap,
                                                            Set<TransConfig> transConfigs) {
                                //如果OpUpdateStreamInfoV2请求的 channel 不等于当前的 channel 那么直接忽略回调
                                if(channel == null || !channel.equals(resultChannel) || State.Closed.equals(state)){
                                    YLKLog.e(TAG,"OpUpdateStreamInfoV2 return ignore! CurrentChannel="+channel+", resultToChannel="+resultChannel);
                                    return;
                                }
                                YLKLog.i(TAG,"StreamsMonitor didUpdateStreamInfo hash:" + hashCode());
                                delegate.onUpdateMetaData(false, metaDataMap);
                                delegate.onUpdateTransConfig(false, transConfigs);
                                updateSubscriptionIfNeeded(false, version, anchorLiveInfoList, viewerLiveInfoSet, groupInfoList);
                            }
                        }), null, new RetryFixedCounts(3, 5000));
                    }
                });
        // Registration is paired with the cleanup entry below, so close() removes the listener.
        service.register(onBroadcasting);

        cleanup.push("unregister streamsBC", new Runnable() {
            @Override
            public void run() {
                YLKLog.i(TAG,"unregister streamsBC hash:" + hashCode());
                service.unregister(onBroadcasting);
            }
        });
    }

    /**
     * Setting the same state again is a no-op and is not logged.
     */
    private void changeState(State next) {
        if (state == next) {
            return;
        }
        YLKLog.i(TAG,"StreamsMonitor state: " + state + " -> " + next+ ",hash:" + hashCode());
        state = next;
    }

    enum State { Closed, Opening, Opened }
    /**
     * The same singleton that onUpdateStreamInfo reaches through Service.instance().
     */
    private final Service service  = Service.instance();
    private final IMediaVideo media = IMediaVideoSDK.instance().getMedia();
    private final Cleanup cleanup = new Cleanup("StreamsMonitor");
    private State state;
    /**
     * Version of the last snapshot passed to onUpdateLiveInfo; reset to 0 on construction and on
     * each open().
     */
    private long lastStreamVersion;
    /**
     * Set from the initial query result and passed to OnStreamsBroadcastingV2 when the listener is
     * set up.
     */
    private AcceptanceRulesV2 rules;

    private interface StartupCompletion {
        void onStartupSuccess();
        void onStartupFailed(Service.LaunchFailure failure, String error);
    }

    /**
     * Callbacks arrive on whatever thread delivers them: the initial snapshot runs on the main
     * thread via RunInMain, while later updates come from the service callbacks.
     */
    public interface Delegate {
        void onUpdateLiveInfo(boolean firstUpdate, Set<LiveInfo> anchorLiveInfos, Set<LiveInfo> viewerLiveInfos, Set<GroupInfo> groupInfos);
        void onUpdateMetaData(boolean firstUpdate, Map<Long, Map<Short, Long>> metaDataMap);

        void onUpdateTransConfig(boolean firstUpdate, Set<TransConfig> transConfigs);

    }

    /**
     * Success is reported only after the state becomes Opened; failure is reported only for launch
     * failures other than a timeout.
     */
    public interface OpenCompletion {
        void onStreamsMonitorOpenSuccess();
        void onStreamsMonitorOpenFailed(Service.LaunchFailure failure, String error);
    }

}
