/*
 * Exercises LivePlayer against the in-process StreamServer and fake media engine. join publishes
 * streams, joins the channel and returns the LiveInfo set Audience reported, through one proxy
 * recorder registered once per JVM into the static audience log. player() builds a LivePlayer
 * whose player, QoS and stream handlers are proxies logging {method, args...} into the per-test ev
 * list. Tests drive start, stop, quality, source and live-info changes, use awaitPlaying to wait
 * until state, stream name and media stream id agree, and read back the logged calls and the
 * engine's subscriptions.
 */
package com.yy.yylivekit.audience;

import com.medialib.video.MediaVideoMsg;
import com.yy.IMediaVideo;
import com.yy.IMediaVideoSDK;
import com.yy.livekit.protocol.nano.StreamCliMsg2C;
import com.yy.videoplayer.videoview.YSpVideoView;
import com.yy.yylivekit.ILivePlayer;
import com.yy.yylivekit.ILivePlayer.PlayOption;
import com.yy.yylivekit.ILivePlayer.PlayState;
import com.yy.yylivekit.Kit;
import com.yy.yylivekit.YLKEngine;
import com.yy.yylivekit.model.LiveInfo;
import com.yy.yylivekit.model.LiveKitMsg;
import com.yy.yylivekit.model.StreamInfo;
import com.yy.yylivekit.model.VideoGearInfo;
import com.yyproto.server.StreamServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LivePlayerTest {

    static final IMediaVideo media = IMediaVideoSDK.instance().getMedia();
    /**
     * Shared by all tests because the Audience handler stays registered; join and republish clear
     * it before each wait.
     */
    static final List<Object[]> audience = new ArrayList<>();
    /**
     * Audience is a singleton, so this flag keeps its recorder from being registered again by each
     * test.
     */
    static final AtomicBoolean listening = new AtomicBoolean();
    /**
     * Per-test log of every call made on this test's player handlers, shared by all the players it
     * builds.
     */
    final List<Object[]> ev = new ArrayList<>();
    final List<LivePlayer> players = new ArrayList<>();

    // Publishes the streams at (top, sub), joins there and returns the LiveInfo set Audience reports.
    static Set<LiveInfo> join(long top, long sub, StreamCliMsg2C.StreamInfo... streams) throws Exception {
        Kit.start();
        // Logs in before joining, then leaves any channel an earlier test joined, so the awaited
        // add belongs to this channel.
        StreamServer.instance().login(10001);
        YLKEngine.getLive().leave();
        // getAndSet registers the recorder only on the first call in the JVM.
        if (!listening.getAndSet(true)) Audience.instance().addEventHandler(recorder(AudienceEventHandler.class, audience));
        // Cleared before publishing, so awaitAudience cannot pick up an add left over from an
        // earlier test.
        clear(audience);
        publish(top, sub, streams);
        YLKEngine.getLive().join(10001, top, sub);
        // Argument 1 of didAddLiveInfoSet is the added set.
        return awaitAudience("didAddLiveInfoSet", 1);
    }

    // The anchor publishes again; returns the new set of Audience's didUpdateLiveInfoSet.
    static Set<LiveInfo> republish(long top, long sub, StreamCliMsg2C.StreamInfo... streams) throws Exception {
        // In didUpdateLiveInfoSet, argument 1 is the old set and argument 2 the new one, which is
        // the one returned.
        clear(audience);
        publish(top, sub, streams);
        return awaitAudience("didUpdateLiveInfoSet", 2);
    }

    /**
     * Stamps cid and sid on each stream before publishing; the caller's StreamInfo objects are
     * changed in place.
     */
    static void publish(long top, long sub, StreamCliMsg2C.StreamInfo... streams) {
        for (StreamCliMsg2C.StreamInfo s : streams) {
            s.cid = (int) top;
            s.sid = (int) sub;
        }
        StreamServer.instance().publish(top, sub, streams);
    }

    @SuppressWarnings("unchecked")
    static Set<LiveInfo> awaitAudience(String event, int arg) throws Exception {
        Kit.waitFor(event, () -> last(audience, event) != null);
        return new HashSet<>((Set<LiveInfo>) last(audience, event)[arg]);
    }

    // A handler of the given interface recording {method name, args...} of each call.
    @SuppressWarnings("unchecked")
    static <T> T recorder(Class<T> type, List<Object[]> log) {
        // Each proxy is equal only to itself, with an identity hash, so the players can hold it as
        // a distinct handler. toString returns the interface's simple name, and every other call
        // returns null after logging.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (p, m, a) -> {
            if (m.getName().equals("equals")) return p == a[0];
            if (m.getName().equals("hashCode")) return System.identityHashCode(p);
            List<Object> e = new ArrayList<>(Collections.singletonList(m.getName()));
            if (a != null) e.addAll(Arrays.asList(a));
            // Every helper locks the log on itself, as handler calls and test reads may
            // interleave.
            synchronized (log) { log.add(e.toArray()); }
            return m.getName().equals("toString") ? type.getSimpleName() : null;
        });
    }

    static List<String> names(List<Object[]> log) {
        List<String> out = new ArrayList<>();
        synchronized (log) { for (Object[] e : log) out.add((String) e[0]); }
        return out;
    }

    /**
     * Scans from the end so the newest entry of that name wins, and returns null when there is
     * none.
     */
    static Object[] last(List<Object[]> log, String name) {
        synchronized (log) {
            for (int i = log.size() - 1; i >= 0; i--) if (log.get(i)[0].equals(name)) return log.get(i);
        }
        return null;
    }

    static Object arg(List<Object[]> log, String name) {
        // Index 0 holds the method name, so index 3 is the call's third argument, after the player
        // and its LiveInfo.
        return last(log, name)[3];
    }

    static List<String> playerEvents(List<Object[]> log) {
        // Keeps only the lifecycle calls, in order, dropping QoS and stream notifications.
        List<String> out = names(log);
        out.retainAll(Arrays.asList("onStart", "onPlaying", "onStop"));
        return out;
    }

    LivePlayer player(Set<LiveInfo> set) {
        // The handlers are added before createMediaView, so no notification from view creation on
        // is missed.
        LivePlayer p = new LivePlayer(set);
        players.add(p);
        p.addPlayerEventHandler(recorder(ILivePlayer.PlayerEventHandler.class, ev));
        p.addQosEventHandler(recorder(ILivePlayer.QosEventHandler.class, ev));
        p.addStreamEventHandler(recorder(ILivePlayer.StreamEventHandler.class, ev));
        p.createMediaView(Kit.ctx());
        return p;
    }

    // Playing the video, with its view linked to the id the media SDK gave it.
    static void awaitPlaying(LivePlayer p, String video) throws Exception {
        Kit.waitFor("playing " + video, () -> p.getCurState() == PlayState.Playing
                && p.getCurStreamInfo().video.streamName.equals(video) && p.getStreamId() == media.getVideoStreamId(video));
    }

    // The StreamEventHandler heard the player, its LiveInfo and the streams it subscribed last.
    void assertSubscribedNotified(LivePlayer p, String audio, String video) {
        Object[] e = last(ev, "onStreamInfoNotify");
        // Arguments 1 to 3 of onStreamInfoNotify are the player, its current LiveInfo and the
        // subscribed StreamInfo.
        assertSame(p, e[1]);
        assertSame(p.getCurLiveInfo(), e[2]);
        StreamInfo s = (StreamInfo) e[3];
        assertEquals(Arrays.asList(audio, video), Arrays.asList(s.audio.streamName, s.video.streamName));
    }

    static VideoGearInfo gear(int g) {
        // The tests compare gears by their number: a 600 stream is gear 1, 1500 is gear 2 and 2500
        // is gear 3.
        return new VideoGearInfo(g, "", g * 100, 0);
    }

    static void clear(List<Object[]> log) {
        synchronized (log) { log.clear(); }
    }

    // Stops and releases this test's players, so none of their messages is left for the next test.
    @After
    public void releasePlayers() {
        for (LivePlayer p : players) {
            p.stopPlay();
            p.release();
        }
        // Idle lets messages queued by the stops and releases be handled before the next test
        // starts.
        Kit.idle();
    }

    @Test
    public void watchLiveStream() throws Exception {
        LivePlayer p = player(join(1101, 2101, Kit.mixedVideo("w600", 600), Kit.mixedVideo("w1500", 1500), Kit.mixedAudio("wa")));
        // Recorded so release can be shown to drop exactly one media message handler.
        int handlers = media.getMsgHandlerCount();
        assertEquals(0, p.startPlay(PlayOption.ALL));
        // With no quality set, the start picks the 600 video, the lower of the two offered.
        awaitPlaying(p, "w600");
        assertEquals(new HashSet<>(Arrays.asList("wa", "w600")), media.getSubscribedStreams().keySet());
        assertEquals(Arrays.asList("onStart", "onPlaying"), playerEvents(ev));
        // The view's linked stream id must match the media stream id of w600, and it is reset to 0
        // after the stop.
        YSpVideoView view = p.getMediaViewProxy().getVideoLayout().getExistingView();
        assertEquals(media.getVideoStreamId("w600"), view.getLinkedStreamId());
        assertNotNull(p.getVideoScreenShot());
        assertSubscribedNotified(p, "wa", "w600");

        clear(ev);
        assertEquals(0, p.switchQuality(gear(2), 0, 0));
        awaitPlaying(p, "w1500");
        assertSubscribedNotified(p, "wa", "w1500");
        assertEquals(0, p.stopPlay());
        Kit.idle();
        // The switch stops and restarts the player (onStop, onStart, onPlaying), and the final
        // stopPlay adds one more onStop.
        assertEquals(Arrays.asList("onStop", "onStart", "onPlaying", "onStop"), playerEvents(ev));
        assertFalse(media.getSubscribedStreams().containsKey("w1500"));
        assertEquals(0, view.getLinkedStreamId());
        // A second stop on a player that is no longer playing returns 3002.
        assertEquals(3002, p.stopPlay());
        p.release();
        assertEquals(handlers - 1, media.getMsgHandlerCount());
    }

    // QoS reports reach the QosEventHandler only when they carry the player's stream id.
    @Test
    public void qosEventsForOwnStreamOnly() throws Exception {
        LivePlayer p = player(join(1102, 2102, Kit.mixedVideo("q600", 600), Kit.mixedVideo("q1500", 1500), Kit.mixedAudio("qa")));
        p.startPlay(PlayOption.ALL);
        awaitPlaying(p, "q600");
        long id = p.getStreamId();
        // The decoder notice arrives asynchronously after playing starts, so the test waits for
        // it.
        Kit.waitFor("decoder", () -> last(ev, "onVideoDecoderNotify") != null);
        assertEquals(id, ((MediaVideoMsg.VideoDecoderInfo) arg(ev, "onVideoDecoderNotify")).streamId);
        LiveKitMsg.VideoCodeRateInfo rates = (LiveKitMsg.VideoCodeRateInfo) arg(ev, "onVideoCodeRateList");
        // The 600 and 1500 videos map to gears 1 and 2, listed in that order.
        assertEquals(Arrays.asList(gear(1), gear(2)), new ArrayList<>(rates.codeRateList.keySet()));
        assertEquals(Arrays.asList(600, 1500), new ArrayList<>(rates.codeRateList.values()));
        LiveKitMsg.VideoCodeRateChange rate = (LiveKitMsg.VideoCodeRateChange) arg(ev, "onVideoCodeRateChange");
        assertEquals(Arrays.asList(600, gear(1)), Arrays.asList(rate.codeRate, rate.quality));
        LiveKitMsg.VideoEncodeInfoChange enc = (LiveKitMsg.VideoEncodeInfoChange) arg(ev, "onVideoEncodeInfoChange");
        assertEquals(Arrays.asList(1280, 720, 100), Arrays.asList(enc.width, enc.height, enc.encodeType));

        clear(ev);
        // Each report is sent first with a foreign id, 1000 above the player's, then with the
        // player's own id; only the second round may reach the handlers.
        for (long sid : new long[]{id + 1000, id}) {
            MediaVideoMsg.FpsInfo fps = new MediaVideoMsg.FpsInfo();
            MediaVideoMsg.VideoSizeInfo size = new MediaVideoMsg.VideoSizeInfo();
            MediaVideoMsg.VideoDecoderInfo dec = new MediaVideoMsg.VideoDecoderInfo();
            MediaVideoMsg.FirstFrameRenderNotify first = new MediaVideoMsg.FirstFrameRenderNotify();
            MediaVideoMsg.FirstFrameSeeInfo see = new MediaVideoMsg.FirstFrameSeeInfo();
            fps.streamId = size.streamId = dec.streamId = first.streamId = see.streamId = sid;
            media.deliver(108, fps);
            media.deliver(125, size);
            // The decoder report goes out only with the foreign id, so onVideoDecoderNotify must
            // not appear in the names below.
            if (sid != id) media.deliver(118, dec);
            media.deliver(126, first);
            media.deliver(136, see);
        }
        Kit.waitFor("qos", () -> last(ev, "onFirstFrameRenderNotify") != null);
        // Only the own-id reports show up, in delivery order, and the foreign-id round leaves no
        // entry.
        assertEquals(Arrays.asList("onUpdateVideoFps", "onVideoSizeChanged", "onFirstFrameNotify", "onFirstFrameRenderNotify"), names(ev));
        assertEquals(id, ((MediaVideoMsg.FpsInfo) arg(ev, "onUpdateVideoFps")).streamId);
    }

    // findBestMatch: a wanted gear that isn't offered gives the highest offered below it, else the lowest;
    // setVideoQuality applies at the next start, switchQuality at once.
    @Test
    public void qualityChoice() throws Exception {
        LivePlayer p = player(join(1103, 2103, Kit.mixedVideo("c1500", 1500), Kit.mixedVideo("c2500", 2500), Kit.mixedAudio("ca")));
        // Only gears 2 and 3 are offered, for the 1500 and 2500 videos.
        assertEquals(Arrays.asList(gear(2), gear(3)), p.getQualities());
        // Gear 4 isn't offered, so the next start plays gear 3, the highest offered below it.
        p.setVideoQuality(gear(4));
        p.startPlay(PlayOption.ALL);
        awaitPlaying(p, "c2500");
        assertEquals(gear(3), p.getCurVideoQuality());
        // switchQuality refuses a gear that isn't offered with 1 and keeps playing the current
        // stream.
        assertEquals(1, p.switchQuality(gear(1), 0, 0));
        clear(ev);
        assertEquals(0, p.switchQuality(gear(2), 0, 0));
        awaitPlaying(p, "c1500");
        assertEquals(Arrays.asList("onStop", "onStart", "onPlaying"), playerEvents(ev));
        assertFalse(media.getSubscribedStreams().containsKey("c2500"));

        // Set while playing, the new quality doesn't take effect until the next startPlay.
        p.setVideoQuality(gear(3));
        assertEquals("c1500", p.getCurStreamInfo().video.streamName);
        clear(ev);
        // startPlay on a playing player stops first, which is why onStop leads the events.
        p.startPlay(PlayOption.ALL);
        awaitPlaying(p, "c2500");
        assertEquals(Arrays.asList("onStop", "onStart", "onPlaying"), playerEvents(ev));
        p.stopPlay();
        // No gear is offered below gear 1, so the lowest offered, gear 2, is played.
        p.setVideoQuality(gear(1));
        p.startPlay(PlayOption.ALL);
        awaitPlaying(p, "c1500");
        assertEquals(gear(2), p.getCurVideoQuality());
        p.release();
        // Releasing the player unsubscribes its video.
        assertFalse(media.getSubscribedStreams().containsKey("c1500"));
    }

    // updateLiveInfoSet while playing: a changed code rate keeps the stream, a removed quality falls back,
    // a removed video stops it and the audio plays on.
    @Test
    public void changedStreamWhilePlaying() throws Exception {
        LivePlayer p = player(join(1105, 2105, Kit.mixedVideo("u1500", 1500), Kit.mixedVideo("u2500", 2500), Kit.mixedAudio("ua")));
        p.setVideoQuality(gear(3));
        p.startPlay(PlayOption.ALL);
        awaitPlaying(p, "u2500");
        long id = p.getStreamId();
        clear(ev);
        // Only the rate of u2500 changed, so the same stream id keeps playing: the rate events
        // report 3000 and no lifecycle event fires.
        assertEquals(0, p.updateLiveInfoSet(republish(1105, 2105, Kit.mixedVideo("u1500", 1500), Kit.mixedVideo("u2500", 3000), Kit.mixedAudio("ua"))));
        Kit.idle();
        assertEquals(id, p.getStreamId());
        assertEquals(3000, ((LiveKitMsg.VideoCodeRateChange) arg(ev, "onVideoCodeRateChange")).codeRate);
        assertEquals(Arrays.asList(1500, 3000), new ArrayList<>(((LiveKitMsg.VideoCodeRateInfo) arg(ev, "onVideoCodeRateList")).codeRateList.values()));
        assertEquals(Collections.emptyList(), playerEvents(ev));

        // Once u2500 is gone, the player falls back to u1500 and restarts, and gear 2 is the only
        // quality left.
        assertEquals(0, p.updateLiveInfoSet(republish(1105, 2105, Kit.mixedVideo("u1500", 1500), Kit.mixedAudio("ua"))));
        awaitPlaying(p, "u1500");
        assertEquals(Arrays.asList("onStop", "onStart", "onPlaying"), playerEvents(ev));
        assertEquals(Collections.singletonList(gear(2)), p.getQualities());
        assertFalse(media.getSubscribedStreams().containsKey("u2500"));

        clear(ev);
        // With no video left, the player stops and only the audio stays subscribed.
        p.updateLiveInfoSet(republish(1105, 2105, Kit.mixedAudio("ua")));
        Kit.idle();
        assertEquals(Collections.singletonList("onStop"), playerEvents(ev));
        assertEquals(Collections.singleton("ua"), media.getSubscribedStreams().keySet());
    }

    // setAudioEnable / setVideoEnabled re-subscribe the current stream without or with its parts.
    @Test
    public void audioAndVideoEnable() throws Exception {
        LivePlayer p = player(join(1106, 2106, Kit.mixedVideo("e600", 600), Kit.mixedAudio("ea")));
        // Disabling audio before anything plays returns 1.
        assertEquals(1, p.setAudioEnable(false));
        p.setVideoLine(0);
        // The audio-only start subscribes only the audio stream.
        p.startPlay(PlayOption.Audio);
        assertEquals(Collections.singleton("ea"), media.getSubscribedStreams().keySet());
        // Enabling video while audio plays returns 0 and adds the video; enabling it again returns
        // 1.
        assertEquals(0, p.setVideoEnabled(true));
        awaitPlaying(p, "e600");
        assertEquals(1, p.setVideoEnabled(true));
        long id = p.getStreamId();
        // Dropping audio re-subscribes the same stream without audio; the video keeps its stream
        // id.
        assertEquals(0, p.setAudioEnable(false));
        Kit.idle();
        assertNull(p.getCurStreamInfo().audio);
        assertEquals(id, media.getVideoStreamId("e600"));
        // Disabling video as well stops playback and unsubscribes the video.
        assertEquals(0, p.setVideoEnabled(false));
        Kit.idle();
        assertEquals(Arrays.asList("onStart", "onPlaying", "onStop"), playerEvents(ev));
        assertFalse(media.getSubscribedStreams().containsKey("e600"));
    }

    // Several sources: addLiveInfoSet / removeLiveInfoSet, and setVideoSource applied at the next start.
    @Test
    public void videoSources() throws Exception {
        Set<LiveInfo> all = join(1107, 2107, source(Kit.mixedVideo("s1v", 600), 1, 1), source(Kit.mixedAudio("s1a"), 1, 1),
                source(Kit.mixedVideo("s2v", 600), 2, 2), source(Kit.mixedAudio("s2a"), 2, 2));
        LiveInfo one = null;
        for (LiveInfo li : all) if (li.source == 1) one = li;
        LivePlayer p = player(Collections.singleton(one));
        // An empty set is refused with 1002.
        assertEquals(1002, p.addLiveInfoSet(Collections.<LiveInfo>emptySet()));
        assertEquals(0, p.addLiveInfoSet(all));
        // Adding the same set again returns 4 rather than 0.
        assertEquals(4, p.addLiveInfoSet(all));
        p.startPlay(PlayOption.ALL);
        awaitPlaying(p, "s1v");
        // The new source doesn't apply until the next startPlay, so the current LiveInfo is still
        // source 1.
        p.setVideoSource(2);
        assertEquals(1, p.getCurLiveInfo().source);
        p.startPlay(PlayOption.ALL);
        awaitPlaying(p, "s2v");
        assertFalse(media.getSubscribedStreams().containsKey("s1v"));
        // After source 1 is removed, the player offers only source 2.
        assertEquals(0, p.removeLiveInfoSet(Collections.singleton(one)));
        assertEquals(Collections.singleton(2), p.getVideoSources());
        // Removing every LiveInfo unsubscribes the video that was playing.
        assertEquals(0, p.removeLiveInfoSet(all));
        assertFalse(media.getSubscribedStreams().containsKey("s2v"));
    }

    /**
     * Adds a source field to the stream's JSON, or creates the JSON if it is empty, and sets
     * audioVideoGroup to pair directly, so a video and an audio given the same pair belong
     * together.
     */
    static StreamCliMsg2C.StreamInfo source(StreamCliMsg2C.StreamInfo s, int source, int pair) {
        s.json = s.json.isEmpty() ? "{\"source\":" + source + "}" : s.json.replace("{", "{\"source\":" + source + ",");
        s.audioVideoGroup = pair;
        return s;
    }
}
