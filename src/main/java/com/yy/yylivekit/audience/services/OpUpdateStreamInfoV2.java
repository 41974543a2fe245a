/*
 * Builds a protobuf-nano request for the stream layout of one channel and decodes the reply into
 * anchor streams, audience streams, group infos, per-stream metadata and transcoding configs,
 * which it hands to a Completion callback. The service framework is expected to call packRequest
 * to fill the outgoing Pack, then processResponse with the reply bytes; serviceType, serviceNumber
 * and jobNumber supply the routing values. Replies are filtered against
 * Env.instance().currentStreamVersion, a shared field that processResponse both reads and
 * advances, so an older reply that arrives after a newer one is dropped.
 */
package com.yy.yylivekit.audience.services;

import android.os.Build;
import android.util.DisplayMetrics;

import com.google.protobuf.nano.MessageNano;
import com.yy.IMediaVideoSDK;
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
import com.yy.yylivekit.services.core.Pack;
import com.yy.yylivekit.services.core.Unpack;
import com.yy.yylivekit.utils.MessageUtils;
import com.yy.yylivekit.utils.MetaDataFactoryV2;
import com.yy.yylivekit.utils.RuntimeKit;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class OpUpdateStreamInfoV2 implements Service.Operation {
    private final Completion completion;
    private final Channel channel;
    /**
     * Copied into the request unchanged; the filtering of replies uses the shared Env version, not
     * this field.
     */
    private final long currentVersion;
    private final long requestVersion;
    /**
     * Sent as ClientAttribute.h265, 1 when true and 0 when false.
     */
    private final boolean wantsH265Streams;
    private final long uid;

    public interface Completion {
        void didUpdateStreamInfo(long hash, Channel channel, List<LiveInfo> anchorStreams, Set<LiveInfo> audienceStreams, List<GroupInfo> groupInfos, Map<Long, Map<Short, Long>> metaData, Set<TransConfig> transConfigs);
    }

    public OpUpdateStreamInfoV2(long uid, Channel channel, boolean wantsH265Streams, long currentVersion, long requestVersion, Completion completion) {
        this.uid = uid;
        this.channel = channel;
        this.wantsH265Streams = wantsH265Streams;
        this.currentVersion = currentVersion;
        this.requestVersion = requestVersion;
        this.completion = completion;
    }

    @Override
    public int serviceType() {
        return Env.STREAM_UPDATE_APPID;
    }

    @Override
    public int serviceNumber() {
        return 9701;
    }

    @Override
    public int jobNumber() {
        return 5;
    }

    @Override
    public Channel channel() {
        return this.channel;
    }

    @Override
    public Service.Operation.PackType type() {
        return Service.Operation.PackType.Normal;
    }

    @Override
    public void packRequest(Pack pack) {
        String appVersion;
        // Wall-clock milliseconds serve as the request sequence; the reply's sequence is only
        // logged, never compared with this value.
        long seq = System.currentTimeMillis();
        YLKLog.i("YLK", "OpUpdateStreamInfoV2 uid:" + this.uid + ",seq:" + seq + ",channel:" + this.channel + ",hash:" + hashCode());
        StreamCliMsg2C.ChannelStreamsUpdateRequest req = new StreamCliMsg2C.ChannelStreamsUpdateRequest();
        req.appid = Env.instance().appIDs().ent;
        // Narrowing to int keeps only the low 32 bits, so a uid above Integer.MAX_VALUE is sent
        // wrapped.
        req.uid = (int) this.uid;
        long sid = 0;
        // With a null channel both cid and sid are sent as 0.
        req.cid = (int) (this.channel != null ? this.channel.top : 0L);
        if (this.channel != null) {
            sid = this.channel.sub;
        }
        req.sid = (int) sid;
        req.businessid = Env.instance().appIDs().sceneId;
        req.sequence = seq;
        req.currentVersion = this.currentVersion;
        req.requestVersion = this.requestVersion;
        DisplayMetrics dm = Env.instance().context().getResources().getDisplayMetrics();
        // Width is the shorter side and height the longer, so orientation does not matter: metrics
        // of 2340x1080 and 1080x2340 both send width "1080" and height "2340".
        String dw = "" + Math.min(dm.widthPixels, dm.heightPixels);
        String dh = "" + Math.max(dm.widthPixels, dm.heightPixels);
        appVersion = RuntimeKit.appVersion(Env.instance().context());
        StreamCliMsg2C.ClientAttribute ca = new StreamCliMsg2C.ClientAttribute();
        String vsdkVer = "" + IMediaVideoSDK.instance().getMedia().liveGetSdkVersion();
        ca.client = "mobile";
        ca.model = Build.MODEL;
        ca.os = "android";
        ca.osversion = Build.VERSION.SDK;
        ca.vsdkVersion = vsdkVer;
        ca.appIdentify = Env.instance().names().business;
        ca.appVersion = appVersion;
        ca.business = "" + Env.instance().appIDs().sceneId;
        ca.width = dw;
        ca.height = dh;
        ca.clientType = 2;
        ca.h265 = this.wantsH265Streams ? 1 : 0;
        ca.abtest = "" + YLKLive.instance().getAbtestVideoQuality();
        req.clientAttribute = ca;
        byte[] reqBytes = MessageNano.toByteArray(req);
        // The serialized message is written as raw bytes.
        pack.pushNoTag(reqBytes);
        YLKLog.i("YLK", "OpUpdateStreamInfoV2 did pack request hash:" + hashCode());
    }

    @Override
    public void processResponse(int responseNumber, Unpack unpack) {
        YLKLog.i("YLK", "OpUpdateStreamInfoV2 will process response hash:" + hashCode());
        byte[] bytes = unpack.toArray();
        StreamCliMsg2C.ChannelStreamsUpdateResponse cs = new StreamCliMsg2C.ChannelStreamsUpdateResponse();
        // A parse failure is only logged; the partly filled message then usually fails the
        // channelStreamInfo check below and the reply is dropped.
        try {
            MessageNano.mergeFrom(cs, bytes);
        } catch (Throwable e) {
            YLKLog.e("YLK", "OpUpdateStreamInfoV2 Throwable:" + e);
        }
        if (cs == null || cs.channelStreamInfo == null) {
            YLKLog.e("YLK", "OpUpdateStreamInfoV2 streamsUpdateResponse null");
            return;
        }
        long version = cs.channelStreamInfo.version;
        // Skip stale updates; version 0 is always accepted
        if (Env.instance().currentStreamVersion >= version && version != 0) {
            return;
        }
        // Storing 0 resets the shared version, so the next reply with any positive version passes.
        // Example: stored 5, a reply of 5 is dropped, 6 is accepted and stored.
        Env.instance().currentStreamVersion = version;
        String info = MessageUtils.printStreams(cs.channelStreamInfo.streams);
        YLKLog.i("YLK", "OpUpdateStreamInfoV2 seq:" + cs.sequence + ",version:" + version + ",hash:" + hashCode() + ",info:" + info);
        // Rules are built from this operation's uid and passed to LiveInfoFactoryV2, which
        // produces the stream collections read below.
        AcceptanceRulesV2 rules = AcceptanceRulesV2.bypassingRules(this.uid);
        Map<String, Object> retDataMap = LiveInfoFactoryV2.make(rules, cs.channelStreamInfo);
        Map<Long, Map<Short, Long>> metaDataGroup = MetaDataFactoryV2.make(cs.channelStreamInfo);
        YLKLog.i("YLK", "OpUpdateStreamInfoV2 LiveInfoFactoryV2 make end hash:" + hashCode());
        // The hash handed to the callback is the hash of the decoded reply, not this operation's
        // hashCode that the log lines print.
        int hashCode = cs.hashCode();
        // The factory returns an untyped map, so these casts are unchecked; a missing key gives
        // null to the callback.
        List<LiveInfo> anchorStreams = (List) retDataMap.get("AnchorStream");
        Set<LiveInfo> audienceStreams = (Set) retDataMap.get("AudienceStream");
        List<GroupInfo> groupInfos = (List) retDataMap.get("GroupInfo");
        Set<TransConfig> transConfigs = (Set) retDataMap.get("TransConfig");
        // The callback receives the channel this operation was built with, not a channel read from
        // the reply.
        this.completion.didUpdateStreamInfo(hashCode, this.channel, anchorStreams, audienceStreams, groupInfos, metaDataGroup, transConfigs);
    }
}
