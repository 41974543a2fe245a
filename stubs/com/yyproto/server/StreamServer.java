// Stand-in for the stream and config service behind the protocol SDK's svc channel (the real
// server can't be had here).
package com.yyproto.server;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.yy.livekit.protocol.nano.StreamCliMsg2C;
import com.yy.livekit.protocol.nano.StreamConfig;
import com.yy.yylivekit.utils.Mob;
import com.yyproto.db.DCImpl;
import com.yyproto.outlet.IProtoMgr;
import com.yyproto.outlet.LoginEvent;
import com.yyproto.outlet.SvcEvent;
import com.yyproto.outlet.SvcRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * The service side, reached only through the svc module. It holds per channel (top, sub) a
 * ChannelStreamInfo with its version, a config table and the visibility rules, answers the
 * library's requests from them, and pushes stream changes to clients subscribed to the
 * channel's broadcast group (2, sub).
 * <p>
 * Requests and answers share one frame, the library's own Mob layout, which reads and writes
 * both here. An answer carries
 * the request's app data, so that the library matches it to its operation; a push carries empty
 * app data.
 */
public class StreamServer {
    private static final StreamServer instance = new StreamServer();

    private static final int STREAM_SVC = 10588;
    private static final int STREAM_UPDATE_SVC = 10599;
    private static final long BROADCAST_GROUP_TYPE = 2;

    // key "top/sub"; a channel with nothing published has no entry
    private final Map<String, StreamCliMsg2C.ChannelStreamInfo> channels = new HashMap<String, StreamCliMsg2C.ChannelStreamInfo>();
    private final Map<String, String> config = new HashMap<String, String>();
    private StreamCliMsg2C.StreamVisibilityRule[] rules = null;
    private boolean reachable = true;
    // the svc channel: 0 not opened, 1 Connecting, 2 Ready
    private int channelState = 0;

    public static StreamServer instance() {
        return instance;
    }

    /**
     * The app logged in as uid: DCImpl holds the uid and the login watchers get a
     * LoginResNGEvent with uSrvResCode 200.
     */
    public synchronized void login(long uid) {
        DCImpl.setUserId(uid);
        IProtoMgr.instance().getLogin().sendEvent(new LoginEvent.LoginResNGEvent(200));
    }

    /**
     * The anchor's side: replaces the channel's streams, raises its version and pushes a 801
     * message holding the streams.
     */
    public synchronized void publish(long top, long sub, StreamCliMsg2C.StreamInfo... streams) {
        pushStreams(top, sub, replaceStreams(top, sub, streams));
    }

    /**
     * Like publish, but pushes a 800 message holding only the new version; the client then
     * fetches the streams itself.
     */
    public synchronized void publishVersionOnly(long top, long sub, StreamCliMsg2C.StreamInfo... streams) {
        StreamCliMsg2C.StreamNotifyShortMessage msg = new StreamCliMsg2C.StreamNotifyShortMessage();
        msg.cid = (int) top;
        msg.sid = (int) sub;
        msg.version = replaceStreams(top, sub, streams).version;
        StreamCliMsg2C.StreamManagerNotifyMessage notify = notice(800);
        notify.streamNotifyShortMessage = msg;
        push(sub, notify);
    }

    /**
     * The live stopped: the channel has no streams and version 0, and a 801 message with
     * version 0 is pushed.
     */
    public synchronized void stop(long top, long sub) {
        channels.remove(key(top, sub));
        pushStreams(top, sub, new StreamCliMsg2C.ChannelStreamInfo());
    }

    /**
     * Sets one entry of the config table; a null value removes it.
     */
    public synchronized void setConfig(String key, String value) {
        if (value == null) {
            config.remove(key);
        } else {
            config.put(key, value);
        }
    }

    /**
     * The visibility rules sent back in the stream query's clientCapacity (none given: none sent).
     */
    public synchronized void setVisibilityRules(StreamCliMsg2C.StreamVisibilityRule... rules) {
        this.rules = rules.length == 0 ? null : rules;
    }

    /**
     * While unreachable the svc channel does not get past Connecting, and requests get no answer
     * and pushes are not sent. Becoming reachable brings a Connecting channel to Ready.
     */
    public synchronized void setReachable(boolean reachable) {
        this.reachable = reachable;
        if (reachable && channelState == 1) {
            setChannelState(2);
        }
    }

    /**
     * Stand-in plumbing, called by IProtoMgr.init: opens the svc channel.
     */
    public synchronized void connect() {
        setChannelState(1);
        if (reachable) {
            setChannelState(2);
        }
    }

    /**
     * Stand-in plumbing, called by the svc module's sendRequest: answers a data request. A
     * request this service doesn't serve, or whose protobuf it can't read, gets no answer.
     */
    public synchronized void handle(final SvcRequest.SvcDataReq req) {
        if (!reachable) {
            return;
        }
        Mob.decodeResponse(req.mData, new Mob.ResponseHandler() {
            @Override
            public void onDecodeSuccess(int major, int minor, String appData, byte[] payload) {
                try {
                    answer(req, major, minor, appData, payload);
                } catch (InvalidProtocolBufferNanoException e) {
                    // not a request this service can read
                }
            }

            @Override
            public void onDecodeFailed() {
            }
        });
    }

    private void answer(SvcRequest.SvcDataReq req, int major, int minor, String appData, byte[] payload)
            throws InvalidProtocolBufferNanoException {
        if (req.mSvcType == STREAM_SVC
                && major == StreamCliMsg2C.ChannelStreamsQueryRequest.max
                && minor == StreamCliMsg2C.ChannelStreamsQueryRequest.min) {
            answerQuery(req, appData, payload);
        } else if (req.mSvcType == STREAM_UPDATE_SVC
                && major == StreamCliMsg2C.ChannelStreamsUpdateRequest.max
                && minor == StreamCliMsg2C.ChannelStreamsUpdateRequest.min) {
            answerUpdate(req, appData, payload);
        } else if (req.mSvcType == STREAM_SVC
                && major == StreamConfig.GetStreamConfigReq.max
                && minor == StreamConfig.GetStreamConfigReq.min) {
            answerConfig(req, appData, payload);
        }
    }

    private void answerQuery(SvcRequest.SvcDataReq req, String appData, byte[] payload)
            throws InvalidProtocolBufferNanoException {
        StreamCliMsg2C.ChannelStreamsQueryRequest q =
                MessageNano.mergeFrom(new StreamCliMsg2C.ChannelStreamsQueryRequest(), payload);
        StreamCliMsg2C.ChannelStreamsQueryResponse r = new StreamCliMsg2C.ChannelStreamsQueryResponse();
        r.result = 0;
        r.appid = q.appid;
        r.uid = q.uid;
        r.cid = q.cid;
        r.sid = q.sid;
        r.sequence = q.sequence;
        r.channelStreamInfo = channelInfo(req.mTopSid, req.mSubSid);
        if (rules != null) {
            r.clientCapacity = new StreamCliMsg2C.ClientCapacity();
            r.clientCapacity.streamVisibilityRules = rules;
        }
        reply(req.mSvcType, StreamCliMsg2C.ChannelStreamsQueryResponse.max,
                StreamCliMsg2C.ChannelStreamsQueryResponse.min, appData, MessageNano.toByteArray(r));
    }

    private void answerUpdate(SvcRequest.SvcDataReq req, String appData, byte[] payload)
            throws InvalidProtocolBufferNanoException {
        StreamCliMsg2C.ChannelStreamsUpdateRequest q =
                MessageNano.mergeFrom(new StreamCliMsg2C.ChannelStreamsUpdateRequest(), payload);
        StreamCliMsg2C.ChannelStreamsUpdateResponse r = new StreamCliMsg2C.ChannelStreamsUpdateResponse();
        r.result = 0;
        r.appid = q.appid;
        r.uid = q.uid;
        r.cid = q.cid;
        r.sid = q.sid;
        r.sequence = q.sequence;
        r.channelStreamInfo = channelInfo(req.mTopSid, req.mSubSid);
        reply(req.mSvcType, StreamCliMsg2C.ChannelStreamsUpdateResponse.max,
                StreamCliMsg2C.ChannelStreamsUpdateResponse.min, appData, MessageNano.toByteArray(r));
    }

    private void answerConfig(SvcRequest.SvcDataReq req, String appData, byte[] payload)
            throws InvalidProtocolBufferNanoException {
        StreamConfig.GetStreamConfigReq q = MessageNano.mergeFrom(new StreamConfig.GetStreamConfigReq(), payload);
        StreamConfig.GetStreamConfigResp r = new StreamConfig.GetStreamConfigResp();
        r.seq = q.seq;
        r.ret = 0;
        r.config = new HashMap<String, String>();
        for (String k : q.appkeys) {
            if (config.containsKey(k)) {
                r.config.put(k, config.get(k));
            }
        }
        reply(req.mSvcType, StreamConfig.GetStreamConfigResp.max, StreamConfig.GetStreamConfigResp.min,
                appData, MessageNano.toByteArray(r));
    }

    private StreamCliMsg2C.ChannelStreamInfo replaceStreams(long top, long sub, StreamCliMsg2C.StreamInfo[] streams) {
        StreamCliMsg2C.ChannelStreamInfo info = new StreamCliMsg2C.ChannelStreamInfo();
        info.version = channelInfo(top, sub).version + 1;
        info.streams = streams;
        channels.put(key(top, sub), info);
        return info;
    }

    private StreamCliMsg2C.ChannelStreamInfo channelInfo(long top, long sub) {
        StreamCliMsg2C.ChannelStreamInfo info = channels.get(key(top, sub));
        return info != null ? info : new StreamCliMsg2C.ChannelStreamInfo();
    }

    /**
     * Pushes a 801 message holding the channel's streams.
     */
    private void pushStreams(long top, long sub, StreamCliMsg2C.ChannelStreamInfo info) {
        StreamCliMsg2C.StreamNotifyLongMessage msg = new StreamCliMsg2C.StreamNotifyLongMessage();
        msg.cid = (int) top;
        msg.sid = (int) sub;
        msg.channelStreamInfo = info;
        StreamCliMsg2C.StreamManagerNotifyMessage notify = notice(801);
        notify.streamNotifyLongMessage = msg;
        push(sub, notify);
    }

    private static StreamCliMsg2C.StreamManagerNotifyMessage notice(int type) {
        StreamCliMsg2C.StreamManagerNotifyMessage notify = new StreamCliMsg2C.StreamManagerNotifyMessage();
        notify.sequence = System.currentTimeMillis();
        notify.messageType = type;
        return notify;
    }

    /**
     * Pushes a stream notice to the client if it subscribed to the channel's broadcast group.
     */
    private void push(long sub, StreamCliMsg2C.StreamManagerNotifyMessage notify) {
        if (!reachable || !subscribedGroup(sub)) {
            return;
        }
        reply(STREAM_SVC, StreamCliMsg2C.StreamManagerNotifyMessage.max,
                StreamCliMsg2C.StreamManagerNotifyMessage.min, "", MessageNano.toByteArray(notify));
    }

    private boolean subscribedGroup(long sub) {
        for (SvcRequest.UserGroupIdAndAppid g : IProtoMgr.instance().getSvc().getSubscribedGroups()) {
            if (g.mGroupType == BROADCAST_GROUP_TYPE && g.mGroupId == sub && g.mAppIds != null) {
                for (int appId : g.mAppIds) {
                    if (appId == STREAM_SVC) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * An answer has the request's frame layout (Mob's), with the request's app data.
     */
    private void reply(int svcType, int major, int minor, String appData, byte[] payload) {
        byte[] frame = Mob.encodeRequest(major, minor, 0, appData, payload);
        IProtoMgr.instance().getSvc().sendEvent(new SvcEvent.ETSvcData(svcType, frame));
    }

    private void setChannelState(int state) {
        channelState = state;
        IProtoMgr.instance().getSvc().sendEvent(new SvcEvent.ETSvcChannelState(state));
    }

    private static String key(long top, long sub) {
        return top + "/" + sub;
    }
}
