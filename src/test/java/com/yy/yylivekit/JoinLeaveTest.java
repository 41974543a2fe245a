/*
 * Robolectric tests of YLKLive join and leave once the svc channel is Ready. The first checks
 * return codes, state, the media channel ids and the order of onJoinSuccess and onLeave. The
 * second publishes real streams at the stream server, joins with a JSON stream list and follows
 * what two Audience handlers are told. Callbacks arrive through posted tasks, so each check on
 * recorded events waits through Kit.waitFor.
 */
package com.yy.yylivekit;

import com.medialib.video.MediaVideoMsg;
import com.yy.livekit.protocol.nano.StreamCliMsg2C;
import com.yy.IMediaVideo;
import com.yy.IMediaVideoSDK;
import com.yy.yylivekit.audience.Audience;
import com.yy.yylivekit.audience.AudienceEventHandler;
import com.yy.yylivekit.model.Channel;
import com.yy.yylivekit.model.GroupInfo;
import com.yy.yylivekit.model.LiveEventHandler;
import com.yy.yylivekit.model.LiveInfo;
import com.yy.yylivekit.model.StreamInfo;
import com.yy.yylivekit.model.TransConfig;
import com.yyproto.server.StreamServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JoinLeaveTest {

    private final IMediaVideo media = IMediaVideoSDK.instance().getMedia();
    /**
     * Filled by the handler below in arrival order; the first test compares it with an exact list.
     */
    private final List<String> events = new ArrayList<>();

    private final LiveEventHandler live = new LiveEventHandler() {
        public void onJoinSuccess(Channel c) { events.add("join " + c.top + "/" + c.sub); }
        public void onJoinFailed(int code, String reason) { events.add("failed " + code); }
        public void onLeave() { events.add("leave"); }
    };

    // join when Ready joins the media channel and reports success; leave undoes it.
    @Test
    public void joinAndLeave() throws Exception {
        Kit.start();
        YLKEngine.getLive().addEventHandler(live);
        assertEquals(0, YLKEngine.getLive().join(10001, 1100, 2100));
        // A second join to the same channel while joined returns 1, and the state below is still
        // Joined.
        assertEquals(1, YLKEngine.getLive().join(10001, 1100, 2100));
        assertEquals(YLKLive.State.Joined, YLKEngine.getLive().getState());
        assertTrue(media.isJoined());
        assertEquals(1100, media.getTopSid());
        assertEquals(2100, media.getSubSid());
        // Success is reported later through the main looper, so the test waits instead of
        // asserting at once.
        Kit.waitFor("onJoinSuccess", () -> events.contains("join 1100/2100"));
        assertEquals(new Channel(1100, 2100), YLKEngine.getLive().getChannel());

        assertEquals(0, YLKEngine.getLive().leave());
        assertFalse(media.isJoined());
        assertEquals(YLKLive.State.Idle, YLKEngine.getLive().getState());
        Kit.waitFor("onLeave", () -> events.contains("leave"));
        assertEquals(List.of("join 1100/2100", "leave"), events);
        // After leave the channel reads back as null.
        assertEquals(null, YLKEngine.getLive().getChannel());
        // Takes the handler off the shared YLKLive so it stops receiving events once this test
        // ends.
        YLKEngine.getLive().removeEventHandler(live);
    }

    // join with a JSON source: Audience reports the JSON's streams at once, then the channel's real streams replace them.
    @Test
    public void joinWithJsonPlaysFastThenRealStreams() throws Exception {
        Kit.start();
        // Publishes a video and an audio stream on channel 1200/2200, the channel joined below, so
        // the real stream query has something to return.
        StreamServer.instance().publish(1200, 2200, real("real_v", 2), real("real_a", 1));
        List<String> audience = new ArrayList<>();
        Audience.instance().addEventHandler(new Recorder(audience));
        List<String> other = new ArrayList<>();
        // A second recorder on the same Audience shows that each handler receives the same
        // sequence of calls.
        Audience.instance().addEventHandler(new Recorder(other));
        String json = "[{\"streamName\":\"fast_v\",\"appid\":10,\"uid\":30001,\"type\":2,\"mix\":3,\"audioVideoGroup\":1,"
                + "\"json\":{\"rate\":1200,\"encoderType\":100,\"width\":544,\"height\":960,\"fps\":24}},"
                + "{\"streamName\":\"fast_a\",\"appid\":10,\"uid\":30001,\"type\":1,\"mix\":3,\"audioVideoGroup\":1}]";
        // The JSON lists fast_v and fast_a so streams can be reported before the server answers;
        // join still returns 0.
        assertEquals(0, YLKEngine.getLive().join(10001, 1200, 2200, json));
        // A join with a JSON source marks the channel delayJoin and keeps the exact JSON string as
        // its source.
        assertTrue(YLKEngine.getLive().getChannel().delayJoin);
        assertEquals(json, YLKEngine.getLive().getChannelSource());
        // The first Audience report is the JSON streams; the real query's answer later replaces
        // them in a single update.
        assertEquals("add fast_v+fast_a", audience.get(0));
        Kit.waitFor("real streams", () -> audience.contains("update fast_v+fast_a -> real_v+real_a"));
        assertEquals(audience, other);
        YLKEngine.getLive().leave();
        // Leave makes Audience report the real streams as removed.
        Kit.waitFor("removal", () -> audience.contains("remove real_v+real_a"));
    }

    /**
     * Builds a server-side stream on channel 1200/2200 with mix 3; only the video (type 2) gets
     * encode JSON, with the same values fast_v carries.
     */
    private static StreamCliMsg2C.StreamInfo real(String name, int type) {
        StreamCliMsg2C.StreamInfo s = Kit.stream(name, type, 3);
        s.cid = 1200;
        s.sid = 2200;
        if (type == 2) {
            s.json = "{\"rate\":1200,\"encoderType\":100,\"width\":544,\"height\":960,\"fps\":24}";
        }
        return s;
    }

    /**
     * Flattens a LiveInfo set into text such as fast_v+fast_a: for each stream, the video name,
     * then + and the audio name, where a missing half adds nothing.
     */
    private static String names(Set<LiveInfo> set) {
        StringBuilder sb = new StringBuilder();
        for (LiveInfo li : set) {
            for (StreamInfo si : li.streamInfoList) {
                sb.append(si.video != null ? si.video.streamName : "").append(si.audio != null ? "+" + si.audio.streamName : "");
            }
        }
        return sb.toString();
    }

    /**
     * Logs only the three LiveInfo set callbacks and onNoLiveInfoNotify as strings; the other
     * AudienceEventHandler methods are left empty since these tests do not check them.
     */
    private static class Recorder implements AudienceEventHandler {
        final List<String> out;
        Recorder(List<String> out) { this.out = out; }
        public void didAddLiveInfoSet(Set<LiveInfo> s) { out.add("add " + names(s)); }
        public void didRemoveLiveInfoSet(Set<LiveInfo> s) { out.add("remove " + names(s)); }
        public void didUpdateLiveInfoSet(Set<LiveInfo> olds, Set<LiveInfo> news) { out.add("update " + names(olds) + " -> " + names(news)); }
        public void onNoLiveInfoNotify() { out.add("none"); }
        public void onUpdateMetaData(Map<Long, Map<Short, Long>> m) { }
        public void didAddGroupInfoSet(Set<GroupInfo> g) { }
        public void didRemoveGroupInfoSet(Set<GroupInfo> g) { }
        public void onAudioLinkInfoNotify(MediaVideoMsg.MediaLinkInfo i) { }
        public void onVideoViewerLossNotifyInfo(MediaVideoMsg.VideoViewLossNotifyInfo i) { }
        public void onFirstFrameSeeNotify(MediaVideoMsg.FirstFrameSeeInfo i) { }
        public void onAudioRenderVolume(MediaVideoMsg.AudioRenderVolumeInfo i) { }
        public void onTransConfigNotify(Set<TransConfig> t) { }
        public void onAudioStreamStatusInfo(MediaVideoMsg.LiveAudioStreamStatusInfo i) { }
        public void onChannelAudioStateNotify(MediaVideoMsg.ChannelAudioStateInfo i) { }
    }
}
