/*
 * Handles pushed stream notifications for the joined channel. Each push is decoded into a notify
 * message, checked against the current channel and compared with Env.currentStreamVersion, which
 * OpQueryStreamInfoV2 also writes. A long message carrying a newer stream list is filtered through
 * the acceptance rules and delivered to Callback.onStreamsBroadcasting on the main thread. A short
 * message, or a long one received with no visibility rules, only reports the newer version through
 * onUpdateStreamInfo. Version 0 means the live stopped: processStopLive resets the shared version
 * and sends results built from an empty stream info.
 */
package com.yy.yylivekit.audience.services;

import com.google.protobuf.nano.MessageNano;
import com.yy.livekit.protocol.nano.StreamCliMsg2C;
import com.yy.yylivekit.Env;
import com.yy.yylivekit.YLKLive;
import com.yy.yylivekit.audience.monitor.AcceptanceRulesV2;
import com.yy.yylivekit.audience.monitor.LiveInfoFactoryV2;
import com.yy.yylivekit.log.YLKLog;
import com.yy.yylivekit.model.Channel;
import com.yy.yylivekit.model.GroupInfo;
import com.yy.yylivekit.model.LiveInfo;
import com.yy.yylivekit.model.TransConfig;
import com.yy.yylivekit.services.Service;
import com.yy.yylivekit.services.core.Uint32;
import com.yy.yylivekit.services.core.Unpack;
import com.yy.yylivekit.threading.RunInMain;
import com.yy.yylivekit.utils.MessageUtils;
import com.yy.yylivekit.utils.MetaDataFactoryV2;
import com.yyproto.utils.FP;

import java.util.List;
import java.util.Map;
import java.util.Set;

import junit.framework.Assert;

public class OnStreamsBroadcastingV2 implements Service.Broadcast {
    private static final String TAG = "OnStreamsBroadcastingV2";
    /**
     * Filters the streams in long messages; when its visibilityRules are empty, a long message is
     * handled like a short one and nothing is filtered here.
     */
    private final AcceptanceRulesV2 acceptanceRules;
    private final Callback callback;

    public OnStreamsBroadcastingV2(AcceptanceRulesV2 rules, Callback callback) {
        // Only the callback is checked; a null callback fails the assertion at construction.
        Assert.assertNotNull("Generate OnStreamsChanged callback should not null", callback);
        this.acceptanceRules = rules;
        this.callback = callback;
    }

    @Override
    public int serviceType() {
        return Env.STREAM_SERVICE_ROUTER;
    }

    @Override
    public int serviceNumber() {
        return 9701;
    }

    /**
     * Shares service type and number 9701 with OpQueryStreamInfoV2, which uses job 3 for its
     * query.
     */
    @Override
    public int jobNumber() {
        return 1;
    }

    @Override
    public void process(Unpack unpack) {
        final StreamCliMsg2C.StreamManagerNotifyMessage notifyMessage = new StreamCliMsg2C.StreamManagerNotifyMessage();
        byte[] bytes = unpack.toArray();
        try {
            // A parse failure is only logged; the message keeps whatever fields were merged and
            // still goes through the type checks below.
            MessageNano.mergeFrom(notifyMessage, bytes);
        } catch (Throwable th) {
            YLKLog.e(TAG, "OnStreamsBroadcastingV2 Throwable:" + th);
        }

        if (notifyMessage == null) {
            YLKLog.e(TAG, "OnStreamsBroadcastingV2 notifyMessage null");
            return;
        }

        // 801: long message carrying the full stream info
        if (notifyMessage.messageType == StreamCliMsg2C.STREAM_NOTFIY_LONG_MESSAGE) {
            if (notifyMessage.streamNotifyLongMessage == null || notifyMessage.streamNotifyLongMessage.channelStreamInfo == null) {
                YLKLog.e(TAG, "OnStreamsBroadcastingV2 streamNotifyLongMessage null");
                return;
            }
            // The version comes from the nested channelStreamInfo, not from the outer message.
            long bcVersion = notifyMessage.streamNotifyLongMessage.channelStreamInfo.version;
            // cid and sid are 32-bit ints on the wire (the query packs them with int casts), so
            // they are widened through Uint32 before the Channel is built for the comparison
            // below.
            long cid = Uint32.toUInt(notifyMessage.streamNotifyLongMessage.cid).longValue();
            long sid = Uint32.toUInt(notifyMessage.streamNotifyLongMessage.sid).longValue();
            Channel bcChannel = new Channel(cid, sid);
            YLKLog.i(TAG, "LongMsg seq:" + notifyMessage.sequence + ",bcVer:" + bcVersion + ",curVer:" + Env.instance().currentStreamVersion + ",bcChannel:" + bcChannel + ",hash:" + this.hashCode());
            Channel channel = YLKLive.instance().getChannel();
            // Pushes for any channel other than the one YLKLive currently holds are dropped, so
            // they never touch the shared version.
            if (!bcChannel.equals(channel)) {
                YLKLog.e(TAG, "LongMsg checkChannel seq:" + notifyMessage.sequence + ",bcChannel:" + bcChannel + ",channel:" + channel);
                return;
            }

            // Stop is checked before the staleness test, because with a non-negative current
            // version the test below would otherwise discard a version-0 push.
            if (bcVersion == 0) {
                processStopLive();
                return;
            }

            // Drops stale and repeated pushes: with current version 5, a push of 4 or 5 returns
            // here and 6 goes on.
            if ((Env.instance().currentStreamVersion >= bcVersion) && bcVersion != 0) return;

            // The version is not advanced on this path, so another push with the same version is
            // still reported until a query response stores it in Env.
            if (FP.empty(acceptanceRules.visibilityRules) && bcVersion != 0) {
                this.callback.onUpdateStreamInfo(Env.instance().currentStreamVersion, bcVersion);
                return;
            }

            String infoStr = MessageUtils.printStreams(notifyMessage.streamNotifyLongMessage.channelStreamInfo.streams);
            YLKLog.i(TAG, "OnStreamsBroadcastingV2 LongMsg seq:" + notifyMessage.sequence + ",infoStr:" + infoStr);
            // The version is stored before the results are built and dispatched, so a later push
            // with the same version is already treated as stale.
            Env.instance().currentStreamVersion = bcVersion;

            // The string keys and the casts inside run() must match what LiveInfoFactoryV2 puts
            // into the map.
            final Map<String, Object> retDataMap = LiveInfoFactoryV2.make(acceptanceRules, notifyMessage.streamNotifyLongMessage.channelStreamInfo);
            final Map<Long, Map<Short, Long>> metaDataMap = MetaDataFactoryV2.make(notifyMessage.streamNotifyLongMessage.channelStreamInfo);

            RunInMain.dispatch(new Runnable() {
                @Override
                public void run() {
                    if (OnStreamsBroadcastingV2.this.callback != null) {
                        // The hash of the decoded message is passed as an identifier for this
                        // update.
                        OnStreamsBroadcastingV2.this.callback.onStreamsBroadcasting(notifyMessage.hashCode(),
                                (List<LiveInfo>) retDataMap.get("AnchorStream"), (Set<LiveInfo>) retDataMap.get("AudienceStream"),
                                (List<GroupInfo>) retDataMap.get("GroupInfo"), metaDataMap, (Set<TransConfig>) retDataMap.get("TransConfig"));
                    }
                }
            });


        } else if (notifyMessage.messageType == StreamCliMsg2C.STREAM_NOTFIY_SHORT_MESSAGE) {
            // 800: short message carrying only the version
            if (notifyMessage.streamNotifyShortMessage == null) {
                YLKLog.e(TAG, "OnStreamsBroadcastingV2 streamNotifyShortMessage null");
                return;
            }

            // Short messages carry the version at top level and no stream list.
            long bcVersion = notifyMessage.streamNotifyShortMessage.version;
            long cid = Uint32.toUInt(notifyMessage.streamNotifyShortMessage.cid).longValue();
            long sid = Uint32.toUInt(notifyMessage.streamNotifyShortMessage.sid).longValue();
            Channel bcChannel = new Channel(cid, sid);
            YLKLog.i(TAG, "ShortMsg seq:" + notifyMessage.sequence + ",bcVer:" + bcVersion + ",curVer:" + Env.instance().currentStreamVersion + ",bcChannel:" + bcChannel + ",hash:" + this.hashCode());
            Channel channel = YLKLive.instance().getChannel();
            if (!bcChannel.equals(channel)) {
                YLKLog.e(TAG, "ShortMsg checkChannel seq:" + notifyMessage.sequence + ",bcChannel:" + bcChannel + ",channel:" + channel);
                return;
            }
            if (bcVersion == 0) {
                processStopLive();
                return;
            }
            if ((Env.instance().currentStreamVersion >= bcVersion) && bcVersion != 0) return;
            // Called directly on the thread running process, not dispatched to main;
            // currentStreamVersion stays unchanged.
            this.callback.onUpdateStreamInfo(Env.instance().currentStreamVersion, bcVersion);
        }

    }

    /**
     * Stops only once: if the version is already 0, it returns without a callback, so repeated
     * stop pushes yield a single empty update.
     */
    private void processStopLive() {
        YLKLog.i(TAG, "OnStreamsBroadcastingV2 processStopLive hash:" + this.hashCode());
        if (Env.instance().currentStreamVersion == 0) {
            YLKLog.i(TAG, "OnStreamsBroadcastingV2 processStopLive already stop hash:" + this.hashCode());
            return;
        }

        Env.instance().currentStreamVersion = 0;

        // An empty ChannelStreamInfo goes through the same factories, so the stop update has the
        // same shape as a normal one.
        final StreamCliMsg2C.ChannelStreamInfo channelStreamInfo = new StreamCliMsg2C.ChannelStreamInfo();

        final Map<String, Object> retDataMap = LiveInfoFactoryV2.make(acceptanceRules, channelStreamInfo);

        final Map<Long, Map<Short, Long>> metaDataMap = MetaDataFactoryV2.make(channelStreamInfo);

        RunInMain.dispatch(new Runnable() {
            @Override
            public void run() {
                if (OnStreamsBroadcastingV2.this.callback != null) {
                    OnStreamsBroadcastingV2.this.callback.onStreamsBroadcasting(channelStreamInfo.hashCode(),
                            (List<LiveInfo>) retDataMap.get("AnchorStream"), (Set<LiveInfo>) retDataMap.get("AudienceStream"),
                            (List<GroupInfo>) retDataMap.get("GroupInfo"), metaDataMap, (Set<TransConfig>) retDataMap.get("TransConfig"));
                }
            }
        });

    }


    /**
     * onStreamsBroadcasting is always dispatched to the main thread; onUpdateStreamInfo runs on
     * the calling thread.
     */
    public interface Callback {
        /**
         * @param metaData        主播流标志位信息
         * @param transConfigs    过滤后的转推配置
         */
        void onStreamsBroadcasting(long hash, List<LiveInfo> anchorStreams, Set<LiveInfo> audienceStreams, List<GroupInfo> groupInfos, Map<Long, Map<Short, Long>> metaData, Set<TransConfig> transConfigs);

        /*有新 追帧需求，但是透传里面无直播流信息 需要主动请求*/
        void onUpdateStreamInfo(long currentVersion, long newVersion);
    }
}
