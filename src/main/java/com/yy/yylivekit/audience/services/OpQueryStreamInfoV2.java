/*
 * Queries the server for a channel's stream info and turns the reply into filtered results.
 * packRequest serializes a ChannelStreamsQueryRequest with app and channel ids, a millisecond
 * sequence, device attributes and, when requested, an AVP parameter block. processResponse parses
 * the reply and stores its version in Env.currentStreamVersion, the baseline
 * OnStreamsBroadcastingV2 compares pushes against. It then builds AcceptanceRulesV2 from the
 * reply's client capacity and passes the rules, the AVP payload and the factory outputs to
 * Completion on the calling thread.
 */
package com.yy.yylivekit.audience.services;

import android.os.Build;
import android.util.DisplayMetrics;

import com.duowan.mobile.utils.FP;
import com.google.protobuf.nano.MessageNano;
import com.yy.IMediaVideoSDK;
import com.yy.livekit.protocol.nano.StreamCliMsg2C;
import com.yy.videoplayer.decoder.GLVersionUtils;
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

public class OpQueryStreamInfoV2 implements Service.Operation {
    /**
     * Sent as the h265 attribute, 1 when true and 0 otherwise.
     */
    private final boolean wantsH265Streams;
    private final long uid;
    private final Channel channel;
    private final Completion completion;
    private final boolean needReqAvp;

    /**
     * @param completion - 查询流请求的返回
     */
    public OpQueryStreamInfoV2(long uid, Channel channel, boolean needReqAvp, boolean wantsH265Streams, Completion completion) {
        super();
        this.wantsH265Streams = wantsH265Streams;
        this.uid = uid;
        this.channel = channel;
        this.needReqAvp = needReqAvp;
        this.completion = completion;
    }


    @Override
    public int serviceType() {
        return Env.STREAM_SERVICE_ROUTER;
    }

    @Override
    public int serviceNumber() {
        return 9701;
    }

    @Override
    public int jobNumber() {
        return 3;
    }

    @Override
    public PackType type() {
        return PackType.Normal;
    }

    @Override
    public Channel channel() {
        return channel;
    }

    @Override
    public void packRequest(Pack pack) {
        long seq = System.currentTimeMillis();
        YLKLog.i("YLK", "OpQueryStreamInfoV2 uid:" + uid + ",needReqAvp:" + needReqAvp + ",seq:" + seq + ",channel:" + channel + ",hash:" + this.hashCode());
        StreamCliMsg2C.ChannelStreamsQueryRequest streamsQueryRequest = new StreamCliMsg2C.ChannelStreamsQueryRequest();

        streamsQueryRequest.appid = Env.instance().appIDs().ent;
        // The uid and channel ids are cast to int, keeping only the low 32 bits; with a null
        // channel both cid and sid are sent as 0.
        streamsQueryRequest.uid = (int) uid;
        streamsQueryRequest.cid = (int) (channel != null ? channel.top : 0);
        streamsQueryRequest.sid = (int) (channel != null ? channel.sub : 0);
        streamsQueryRequest.businessid = Env.instance().appIDs().sceneId;
        streamsQueryRequest.sequence = seq;

        StreamCliMsg2C.ClientAttribute clientAttribute = new StreamCliMsg2C.ClientAttribute();
        DisplayMetrics dm = Env.instance().context().getResources().getDisplayMetrics();
        // Width always takes the smaller screen side and height the larger, regardless of
        // rotation: a 1920x1080 landscape screen sends width "1080" and height "1920".
        String width = dm.widthPixels > dm.heightPixels ? dm.heightPixels + "" : dm.widthPixels + "";
        String height = dm.heightPixels > dm.widthPixels ? dm.heightPixels + "" : dm.widthPixels + "";
        String appVersion = RuntimeKit.appVersion(Env.instance().context());
        String vsdkVersion = IMediaVideoSDK.instance().getMedia().liveGetSdkVersion() + "";

        clientAttribute.client = "mobile";
        clientAttribute.model = android.os.Build.MODEL;
        clientAttribute.os = "android";
        clientAttribute.osversion = android.os.Build.VERSION.SDK;
        clientAttribute.vsdkVersion = vsdkVersion;
        clientAttribute.appIdentify = Env.instance().names().business;
        clientAttribute.appVersion = appVersion;
        clientAttribute.business = Env.instance().appIDs().sceneId + "";
        clientAttribute.width = width;
        clientAttribute.height = height;
        // client type 2 = android
        clientAttribute.clientType = 2;
        clientAttribute.h265 = this.wantsH265Streams ? 1 : 0;
        clientAttribute.cpu = Build.HARDWARE;
        clientAttribute.graphicsCard = GLVersionUtils.getGlVersion() + "";
        clientAttribute.cpuFrequency = RuntimeKit.getCurCPU() + "";
        // The total RAM is sent as a string with a "B" suffix.
        clientAttribute.deviceMemory = RuntimeKit.getTotalRam(Env.instance().context()) + "B";
        clientAttribute.abtest = YLKLive.instance().getAbtestVideoQuality() + "";
        // The AVP block is attached only when needReqAvp is set; otherwise the field is explicitly
        // null, so the nano serializer leaves it out of the bytes.
        if (needReqAvp) {
            StreamCliMsg2C.AvpParameter avpParameter = new StreamCliMsg2C.AvpParameter();
            // Send time is whole seconds since the epoch, truncated to int.
            int sendTime = (int) (System.currentTimeMillis() / 1000);
            int sdkVersion = (int) IMediaVideoSDK.instance().getMedia().liveGetSdkVersion();
            int transVersion = (int) IMediaVideoSDK.instance().getMedia().liveGetTransVersion();
            // The room id reuses the channel's sub id, or 0 without a channel.
            int roomId = (int) (channel != null ? channel.sub : 0);
            avpParameter.version = 1;
            avpParameter.uid = (int) uid;
            avpParameter.roomId = roomId;
            avpParameter.clientType = 2; //clientType同上
            avpParameter.sendTime = sendTime;
            avpParameter.clientAppid = Env.instance().appIDs().ent;
            avpParameter.sdkVersion = sdkVersion;
            avpParameter.transVersion = transVersion;
            avpParameter.lineSeq = -1;
            avpParameter.gear = -1;
            streamsQueryRequest.avpParameter = avpParameter;
        } else {
            streamsQueryRequest.avpParameter = null;
        }
        streamsQueryRequest.clientAttribute = clientAttribute;
        byte[] bytes = MessageNano.toByteArray(streamsQueryRequest);
        // The serialized request is pushed as raw bytes without a tag.
        pack.pushNoTag(bytes);
        YLKLog.i("YLK", "OpQueryStreamInfoV2 did pack request hash:" + this.hashCode() + "，clientAttribute=" + MessageUtils.printClientAttribute(clientAttribute));
    }

    @Override
    public void processResponse(int responseNumber, Unpack unpack) {
        YLKLog.i("YLK", "OpQueryStreamInfoV2 will process response hash:" + this.hashCode());
        StreamCliMsg2C.ChannelStreamsQueryResponse streamsQueryResponse = new StreamCliMsg2C.ChannelStreamsQueryResponse();
        byte[] bytes = unpack.toArray();
        try {
            // A parse failure is only logged; processing continues with whatever fields were
            // merged.
            MessageNano.mergeFrom(streamsQueryResponse, bytes);
        } catch (Throwable th) {
            YLKLog.e("YLK", "OpQueryStreamInfoV2 Throwable:" + th);
        }
        if (streamsQueryResponse == null) {
            YLKLog.e("YLK", "OpQueryStreamInfoV2 streamsQueryResponse null");
            return;
        }
        // A missing stream info is replaced by an empty one, so the version reads 0 and the
        // factories never receive null.
        if (streamsQueryResponse.channelStreamInfo == null) streamsQueryResponse.channelStreamInfo = new StreamCliMsg2C.ChannelStreamInfo();
        long version = streamsQueryResponse.channelStreamInfo.version;
        // The reply's version is stored unconditionally, even if it is lower than the current one
        // or 0, and becomes the new baseline for pushes.
        Env.instance().currentStreamVersion = version;
        String info = MessageUtils.printStreams(streamsQueryResponse.channelStreamInfo.streams);
        YLKLog.i("YLK", "OpQueryStreamInfoV2 seq:" + streamsQueryResponse.sequence + ",version:" + version + ",hash:" + this.hashCode() + ",info:" + info);
        // The rules come from this reply's client capacity and are handed to the completion along
        // with the results.
        AcceptanceRulesV2 acceptanceRules = makeAcceptanceRules(streamsQueryResponse.clientCapacity);
        byte[] avpInfo = null;
        if (streamsQueryResponse.avpPayload != null) {
            avpInfo = streamsQueryResponse.avpPayload.data;
            YLKLog.i("YLK", "OpQueryStreamInfoV2 avpPayload data=" + avpInfo);
        } else {
            YLKLog.i("YLK", "OpQueryStreamInfoV2 avpPayload is nil");
        }

        final Map<String, Object> retDataMap = LiveInfoFactoryV2.make(acceptanceRules, streamsQueryResponse.channelStreamInfo);

        final Map<Long, Map<Short, Long>> metaDataMap = MetaDataFactoryV2.make(streamsQueryResponse.channelStreamInfo);

        YLKLog.i("YLK", "OpQueryStreamInfoV2 LiveInfoFactoryV2 make end hash:" + this.hashCode());

        // The completion runs synchronously on the thread calling processResponse; the response
        // object's hash identifies this result.
        completion.didQueryStreamInfo(avpInfo, streamsQueryResponse.hashCode(), this.channel, acceptanceRules, (List<LiveInfo>) retDataMap.get("AnchorStream"), (Set<LiveInfo>) retDataMap.get("AudienceStream"),
                (List<GroupInfo>) retDataMap.get("GroupInfo"), metaDataMap, (Set<TransConfig>) retDataMap.get("TransConfig"));

    }

    /**
     * 这是过滤&合流的最重要的操作；没有这个的话，我们会全量录播
     */
    private AcceptanceRulesV2 makeAcceptanceRules(StreamCliMsg2C.ClientCapacity clientCapacity) {
        // A missing capacity or an empty rule list yields the bypassing rules for this uid;
        // otherwise the server's visibility rules are wrapped with the uid.
        if (clientCapacity == null || FP.empty(clientCapacity.streamVisibilityRules)) {
            return AcceptanceRulesV2.bypassingRules(this.uid);
        } else {
            AcceptanceRulesV2 rulesObj = new AcceptanceRulesV2(clientCapacity.streamVisibilityRules, uid);
            YLKLog.i("YLK", "OpQueryStreamInfoV2 AcceptanceRules rulesObj:" + rulesObj);
            return rulesObj;
        }
    }


    /**
     * Receives the AVP payload, which is null when the reply had none, plus the rules and filtered
     * results from one query.
     */
    public interface Completion {
        /**
         * 对查询流的回调进行处理
         */
        void didQueryStreamInfo(byte[] avpParam, long hash, Channel channel, AcceptanceRulesV2 acceptanceRules, List<LiveInfo> info, Set<LiveInfo> audienceStreams, List<GroupInfo> groupInfos, Map<Long, Map<Short, Long>> metaData, Set<TransConfig> transConfigs);
    }


}
