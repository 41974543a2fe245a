/*
 * Drives Audience through the in-process StreamServer. Tests publish streams, join a channel
 * through YLKEngine.getLive(), then trigger a change and wait for the callback it must produce.
 * The Rec handler logs each callback name into events and keeps the last argument of each kind.
 * until and publishAndWait clear events before acting, so assertions see only that action's
 * callbacks. video, audio, push and rateAtMost build stream records, raw 801 broadcasts and
 * visibility rules, and tearDown undoes the join, the handler and the rules after each test.
 */
package com.yy.yylivekit.audience;

import com.google.protobuf.nano.MessageNano;
import com.medialib.video.MediaVideoMsg;
import com.yy.IMediaVideoSDK;
import com.yy.livekit.protocol.nano.StreamCliMsg2C;
import com.yy.yylivekit.Env;
import com.yy.yylivekit.Kit;
import com.yy.yylivekit.YLKEngine;
import com.yy.yylivekit.model.GroupInfo;
import com.yy.yylivekit.model.LiveInfo;
import com.yy.yylivekit.model.StreamInfo;
import com.yy.yylivekit.model.TransConfig;
import com.yy.yylivekit.utils.Mob;
import com.yyproto.outlet.IProtoMgr;
import com.yyproto.outlet.SvcEvent;
import com.yyproto.server.StreamServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AudienceStreamsTest {

    /**
     * One user id serves all joins; each test uses its own top/sub pair, so streams published by
     * other tests on other channels don't mix in.
     */
    private static final long UID = 10001;
    private final StreamServer server = StreamServer.instance();
    /**
     * JUnit makes a new instance per test, so each test gets a fresh Rec; join registers it and
     * tearDown removes it from the Audience singleton.
     */
    private final Rec rec = new Rec();

    @After
    public void tearDown() {
        YLKEngine.getLive().leave();
        Audience.instance().removeEventHandler(rec);
        // Called with no rules, this clears the rate rule that
        // appliesRulesAndIgnoresForeignOrStaleBroadcasts sets, so later tests see every stream.
        server.setVisibilityRules();
    }

    // Job 6: join finds the streams, 801 and 800 broadcasts change them, leave removes them.
    @Test
    public void discoversStreamsOnJoinAndFollowsBroadcasts() throws Exception {
        long top = 1101, sub = 2101;
        StreamCliMsg2C.StreamInfo group = Kit.stream("grp", 5, 3);
        server.publish(top, sub, Kit.mixedVideo("v480", 600), Kit.mixedAudio("a"), group);
        join(top, sub);
        Kit.waitFor("streams", () -> rec.events.contains("add"));
        // A join reports in a fixed order: metadata, then the group, then the live info set.
        assertEquals(Arrays.asList("meta", "addGroup", "add"), rec.events);
        // Joining subscribes the sub channel as a group, as checked by subscribedTo.
        assertTrue(subscribedTo(sub));
        assertEquals(Collections.singleton(new GroupInfo(10, "grp", 5)), rec.groups);
        // The mixed video and audio pair into one StreamInfo of the single LiveInfo.
        StreamInfo si = only(rec.added).streamInfoList.get(0);
        assertEquals("v480", si.video.streamName);
        assertEquals("a", si.audio.streamName);

        // Adding v720 to the same source counts as an update of the existing LiveInfo, whose new
        // value now carries two stream infos.
        until("update", () -> server.publish(top, sub, Kit.mixedVideo("v480", 600), Kit.mixedVideo("v720", 1500), Kit.mixedAudio("a"), group));
        assertEquals(2, only(rec.news).streamInfoList.size());

        // The streams now belong to source 1, so the source-0 LiveInfo disappears and a source-1
        // one appears, reported as a remove followed by an add.
        until("add", () -> server.publishVersionOnly(top, sub, video("v1", 600, 1), audio("a1", 1), group));
        // changes() drops the meta entries, which may arrive with any broadcast.
        assertEquals(Arrays.asList("remove", "add"), rec.changes());
        assertEquals(0, only(rec.removed).source);
        assertEquals(1, only(rec.added).source);

        // Leaving removes the group and the remaining source-1 LiveInfo, and unsubscribes the sub
        // channel.
        until("removeGroup", () -> YLKEngine.getLive().leave());
        assertEquals(1, only(rec.removed).source);
        assertFalse(subscribedTo(sub));
    }

    // No streams gives onNoLiveInfoNotify; later changes are told as add or update only, if any.
    @Test
    public void diffsStreamsIntoAddRemoveAndUpdate() throws Exception {
        long top = 1102, sub = 2102;
        join(top, sub);
        // Nothing was published on 1102, so the join ends with onNoLiveInfoNotify instead of an
        // add.
        Kit.waitFor("no live", () -> rec.events.contains("none"));
        assertEquals(Arrays.asList("meta", "addGroup", "none"), rec.events);

        // Each publish to this fresh channel raises the stream version by one, as the awaited
        // versions 1 to 4 show.
        publishAndWait(top, sub, 1, video("v", 600, 0), audio("a", 0));
        assertEquals(Collections.singletonList("add"), rec.changes());
        // An identical publish gives no callback; the Kit.idle in publishAndWait makes sure none
        // is still pending.
        publishAndWait(top, sub, 2, video("v", 600, 0), audio("a", 0));
        assertEquals(Collections.emptyList(), rec.changes());
        // A code rate change on the same stream is an update, with the old set holding 600 and the
        // new set holding 700.
        publishAndWait(top, sub, 3, video("v", 700, 0), audio("a", 0));
        assertEquals(Collections.singletonList("update"), rec.changes());
        assertEquals(600, only(rec.olds).streamInfoList.get(0).video.codeRate);
        assertEquals(700, only(rec.news).streamInfoList.get(0).video.codeRate);
        // The added source-1 pair forms a second LiveInfo while the source-0 one is unchanged, so
        // only an add is told.
        publishAndWait(top, sub, 4, video("v", 700, 0), audio("a", 0), video("w", 600, 1), audio("b", 1));
        assertEquals(Collections.singletonList("add"), rec.changes());
        assertEquals(1, only(rec.added).source);
    }

    // Server rules filter streams; broadcasts for another channel or an older version are ignored; stop removes all.
    @Test
    public void appliesRulesAndIgnoresForeignOrStaleBroadcasts() throws Exception {
        long top = 1103, sub = 2103;
        // Allows only streams whose JSON rate is at most 1000; with these streams "hi" at 1500 is
        // filtered out and "lo" at 600 stays.
        server.setVisibilityRules(rateAtMost(1000));
        server.publish(top, sub, video("lo", 600, 0), video("hi", 1500, 0), audio("a", 0));
        join(top, sub);
        Kit.waitFor("streams", () -> rec.events.contains("add"));
        LiveInfo li = only(rec.added);
        assertEquals(1, li.streamInfoList.size());
        assertEquals("lo", li.streamInfoList.get(0).video.streamName);
        // This update sets the baseline rate of 700 that the next old set must show.
        until("update", () -> server.publish(top, sub, video("lo", 700, 0), audio("a", 0)));

        // The first push targets another channel, top+1, even with version 99. The second targets
        // this channel with version 1, below the version already reached, so neither may cause a
        // callback. Only the real publish at 900 should produce the awaited update.
        until("update", () -> {
            push(top + 1, sub, 99, video("lo", 800, 0), audio("a", 0));
            push(top, sub, 1, video("lo", 850, 0), audio("a", 0));
            server.publish(top, sub, video("lo", 900, 0), audio("a", 0));
        });
        // Idle lets any late callback from the ignored pushes arrive before the assertion that
        // only one update happened.
        Kit.idle();
        assertEquals(Collections.singletonList("update"), rec.changes());
        // The old set is still 700, which proves the stale 850 push never replaced it.
        assertEquals(700, only(rec.olds).streamInfoList.get(0).video.codeRate);
        assertEquals(900, only(rec.news).streamInfoList.get(0).video.codeRate);

        // Stopping the channel removes the live info and then reports that none is left.
        until("none", () -> server.stop(top, sub));
        assertEquals(Arrays.asList("remove", "none"), rec.changes());
    }

    // setNeedMixture switches between anchor and mixed streams, and shows transcoded anchor videos only when
    // asked; metadata and trans configs reach the handlers.
    @Test
    public void switchesBetweenAnchorAndMixedStreams() throws Exception {
        long top = 1104, sub = 2104;
        StreamCliMsg2C.StreamInfo anchorVideo = Kit.stream("av", 2, 2);
        // The compat trans_config gives channel 7 with meta_data key 3, and the metadata field
        // gives key 1 the value 5; both are checked below.
        anchorVideo.json = "{\"rate\":1200,\"encoderType\":100,\"width\":720,\"height\":1280,\"fps\":24,"
                + "\"compat\":{\"trans_config\":[{\"channel_id\":7,\"meta_data\":{\"3\":true}}]}}";
        anchorVideo.metadata = "{\"1\":5}";
        StreamCliMsg2C.StreamInfo transcoded = Kit.stream("tv", 2, 5);
        transcoded.json = "{\"rate\":600,\"encoderType\":100,\"width\":360,\"height\":640,\"fps\":24}";
        server.publish(top, sub, anchorVideo, Kit.stream("aa", 1, 2), transcoded, video("mv", 600, 0), audio("ma", 0));
        join(top, sub);
        Kit.waitFor("streams", () -> rec.events.contains("add"));
        assertTrue(only(rec.added).isMix);
        assertEquals(Long.valueOf(5), rec.meta.get((long) Kit.ANCHOR).get((short) 1));
        // The JSON true of meta_data key 3 arrives as the integer 1.
        assertEquals(Integer.valueOf(1), only(rec.trans).mMetaData.get((short) 3));
        assertEquals(Collections.singleton(new TransConfig(Kit.ANCHOR, 7, null)), rec.trans);
        // The mixture setting lives on the Audience singleton, so the finally block restores mixed
        // mode for the tests that run after this one.
        try {
            // Turning mixture off removes the mixed LiveInfo and adds the anchor's own LiveInfo.
            until("add", () -> assertEquals(0, Audience.instance().setNeedMixture(false, false)));
            assertEquals(Arrays.asList("remove", "add"), rec.changes());
            LiveInfo anchor = only(rec.added);
            assertEquals(Kit.ANCHOR, anchor.uid);
            assertEquals("aa", anchor.streamInfoList.get(0).audio.streamName);
            // Without the second flag, the anchor shows one stream info, and the transcoded video
            // is hidden.
            assertEquals(1, anchor.streamInfoList.size());
            // Turning the second flag on adds the transcoded "tv" video, type 1, paired with the
            // anchor audio "aa", as a second stream info.
            until("update", () -> Audience.instance().setNeedMixture(false, true));
            StreamInfo shown = only(rec.news).streamInfoList.get(1);
            assertEquals(Arrays.asList(1, "tv", "aa"), Arrays.asList(shown.type, shown.video.streamName, shown.audio.streamName));
            until("update", () -> Audience.instance().setNeedMixture(false, false));
            assertEquals(1, only(rec.news).streamInfoList.size());
        } finally {
            // Restoring mixture adds the mixed LiveInfo back, which the assertion after the
            // finally block checks.
            until("add", () -> Audience.instance().setNeedMixture(true, false));
        }
        assertTrue(only(rec.added).isMix);
    }

    // Audience media messages reach the handlers; only a 504 from line source 2 sets the default line.
    @Test
    public void forwardsMediaMessages() throws Exception {
        Kit.start();
        Audience.instance().addEventHandler(rec);
        // Each message code in whats pairs with the message object at the same index in objs; Rec
        // files each one under the code of the handler method that got it.
        int[] whats = {201, 130, 136, 222, 502, 205};
        Object[] objs = {new MediaVideoMsg.MediaLinkInfo(), new MediaVideoMsg.VideoViewLossNotifyInfo(), new MediaVideoMsg.FirstFrameSeeInfo(),
                new MediaVideoMsg.AudioRenderVolumeInfo(), new MediaVideoMsg.LiveAudioStreamStatusInfo(), new MediaVideoMsg.ChannelAudioStateInfo()};
        for (int i = 0; i < whats.length; i++) {
            IMediaVideoSDK.instance().getMedia().deliver(whats[i], objs[i]);
        }
        // Delivery is asynchronous, so the test waits until all six handler calls have arrived.
        Kit.waitFor("messages", () -> rec.msgs.size() == whats.length);
        for (int i = 0; i < whats.length; i++) {
            assertSame(objs[i], rec.msgs.get(whats[i]));
        }
        // A line report from lineFrom 0 is ignored, so defaultVideoLineNum keeps -1; idle ensures
        // it had the chance to change.
        deliverLine(0, 3);
        Kit.idle();
        assertEquals(-1, Env.instance().defaultVideoLineNum);
        deliverLine(2, 1);
        Kit.waitFor("line", () -> Env.instance().defaultVideoLineNum == 1);
    }

    /**
     * Builds a 504 line report with the given lineFrom and curLineSeq and delivers it to the media
     * engine's message handlers.
     */
    private static void deliverLine(int from, int line) {
        MediaVideoMsg.LiveStreamLineInfo info = new MediaVideoMsg.LiveStreamLineInfo();
        info.lineFrom = from;
        info.curLineSeq = line;
        IMediaVideoSDK.instance().getMedia().deliver(504, info);
    }

    /**
     * Clears events first, so the wait cannot be met by an earlier callback of the same name; the
     * action runs only once.
     */
    private void until(String event, Runnable action) throws Exception {
        rec.events.clear();
        action.run();
        Kit.waitFor(event, () -> rec.events.contains(event));
    }

    /**
     * The handler is added before join, so the join-time callbacks (meta, addGroup and then add or
     * none) are recorded; join returns 0 on success.
     */
    private void join(long top, long sub) throws Exception {
        Kit.start();
        Audience.instance().addEventHandler(rec);
        assertEquals(0, YLKEngine.getLive().join(UID, top, sub));
    }

    /**
     * Waiting for the version and then idling lets every callback for that version finish before
     * assertions. Since events was cleared first, changes() holds only this publish's callbacks.
     */
    private void publishAndWait(long top, long sub, long version, StreamCliMsg2C.StreamInfo... streams) throws Exception {
        rec.events.clear();
        server.publish(top, sub, streams);
        Kit.waitFor("version " + version, () -> Env.instance().currentStreamVersion == version);
        Kit.idle();
    }

    /**
     * True only for a subscribed group of type 2 with id sub whose app ids are exactly {10588}.
     */
    private static boolean subscribedTo(long sub) {
        return IProtoMgr.instance().getSvc().getSubscribedGroups().stream()
                .anyMatch(g -> g.mGroupType == 2 && g.mGroupId == sub && Arrays.equals(g.mAppIds, new int[]{10588}));
    }

    /** A broadcast as the server would push it, for any channel and version. */
    private static void push(long top, long sub, long version, StreamCliMsg2C.StreamInfo... streams) {
        StreamCliMsg2C.StreamNotifyLongMessage msg = new StreamCliMsg2C.StreamNotifyLongMessage();
        // The channel ids are narrowed to int, as the message fields require.
        msg.cid = (int) top;
        msg.sid = (int) sub;
        msg.channelStreamInfo = new StreamCliMsg2C.ChannelStreamInfo();
        msg.channelStreamInfo.version = version;
        msg.channelStreamInfo.streams = streams;
        StreamCliMsg2C.StreamManagerNotifyMessage notify = new StreamCliMsg2C.StreamManagerNotifyMessage();
        // 801 is the broadcast type that the server's own stream changes use, as the first test
        // shows.
        notify.messageType = 801;
        notify.streamNotifyLongMessage = msg;
        byte[] frame = Mob.encodeRequest(StreamCliMsg2C.StreamManagerNotifyMessage.max,
                StreamCliMsg2C.StreamManagerNotifyMessage.min, sub, "", MessageNano.toByteArray(notify));
        // Handing the frame to the svc as app 10588 data makes it reach Audience just as a server
        // push would.
        IProtoMgr.instance().getSvc().sendEvent(new SvcEvent.ETSvcData(10588, frame));
    }

    /**
     * Builds a rule that bounds only the JSON field "rate", with a maximum and no minimum.
     */
    private static StreamCliMsg2C.StreamVisibilityRule rateAtMost(int max) {
        StreamCliMsg2C.FieldRegion rate = new StreamCliMsg2C.FieldRegion();
        rate.integer = new StreamCliMsg2C.IntegerRegion();
        rate.integer.range = new StreamCliMsg2C.Range();
        rate.integer.range.maxValue = max;
        StreamCliMsg2C.StreamVisibilityRule rule = new StreamCliMsg2C.StreamVisibilityRule();
        rule.json = new StreamCliMsg2C.ObjectRegion();
        rule.json.fields = Collections.singletonMap("rate", rate);
        return rule;
    }

    /**
     * audioVideoGroup is source + 1, so a video and an audio with the same source pair into one
     * StreamInfo; the JSON fixes 1280x720 at 24 fps and encoderType 100, varying only rate and
     * source.
     */
    static StreamCliMsg2C.StreamInfo video(String name, int rate, int source) {
        StreamCliMsg2C.StreamInfo s = Kit.stream(name, 2, 3);
        s.audioVideoGroup = source + 1;
        s.json = "{\"rate\":" + rate + ",\"encoderType\":100,\"width\":1280,\"height\":720,\"fps\":24,\"source\":" + source + "}";
        return s;
    }

    static StreamCliMsg2C.StreamInfo audio(String name, int source) {
        StreamCliMsg2C.StreamInfo s = Kit.stream(name, 1, 3);
        s.audioVideoGroup = source + 1;
        s.json = "{\"source\":" + source + "}";
        return s;
    }

    /**
     * Fails unless the set has exactly one element, then returns that element.
     */
    static <T> T only(Set<T> set) {
        assertEquals(1, set.size());
        return set.iterator().next();
    }

    /**
     * events keeps callback names in call order, while each set field keeps only the argument of
     * the latest call of its kind.
     */
    static class Rec implements AudienceEventHandler {
        final List<String> events = new ArrayList<>();
        final Map<Integer, Object> msgs = new HashMap<>();
        Set<LiveInfo> added, removed, olds, news;
        Set<GroupInfo> groups;
        Map<Long, Map<Short, Long>> meta;
        Set<TransConfig> trans;

        /**
         * Returns a copy with every "meta" entry removed, leaving the order of the other callbacks
         * intact.
         */
        List<String> changes() {
            List<String> c = new ArrayList<>(events);
            c.removeAll(Collections.singleton("meta"));
            return c;
        }

        public void onUpdateMetaData(Map<Long, Map<Short, Long>> m) { events.add("meta"); meta = m; }
        public void didAddLiveInfoSet(Set<LiveInfo> s) { events.add("add"); added = s; }
        public void didRemoveLiveInfoSet(Set<LiveInfo> s) { events.add("remove"); removed = s; }
        public void didUpdateLiveInfoSet(Set<LiveInfo> o, Set<LiveInfo> n) { events.add("update"); olds = o; news = n; }
        public void didAddGroupInfoSet(Set<GroupInfo> g) { events.add("addGroup"); groups = g; }
        public void didRemoveGroupInfoSet(Set<GroupInfo> g) { events.add("removeGroup"); }
        public void onNoLiveInfoNotify() { events.add("none"); }
        /**
         * Trans configs are stored but not logged into events, so they never show up in changes().
         */
        public void onTransConfigNotify(Set<TransConfig> t) { trans = t; }
        public void onAudioLinkInfoNotify(MediaVideoMsg.MediaLinkInfo i) { msgs.put(201, i); }
        public void onVideoViewerLossNotifyInfo(MediaVideoMsg.VideoViewLossNotifyInfo i) { msgs.put(130, i); }
        public void onFirstFrameSeeNotify(MediaVideoMsg.FirstFrameSeeInfo i) { msgs.put(136, i); }
        public void onAudioRenderVolume(MediaVideoMsg.AudioRenderVolumeInfo i) { msgs.put(222, i); }
        public void onAudioStreamStatusInfo(MediaVideoMsg.LiveAudioStreamStatusInfo i) { msgs.put(502, i); }
        public void onChannelAudioStateNotify(MediaVideoMsg.ChannelAudioStateInfo i) { msgs.put(205, i); }
    }
}
