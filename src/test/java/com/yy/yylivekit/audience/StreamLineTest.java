/*
 * Drives LivePlayer against the media SDK and checks which stream line it subscribes on. Each
 * player from player() records its StreamLineEventHandler calls into one shared list, and
 * awaitLines polls that list for the latest line report. lineOf reads the line actually passed to
 * the SDK. The media object is static and shared across tests, so the cleanup after each test
 * stops and releases every player and resets the offered lines and the mixture flags.
 */
package com.yy.yylivekit.audience;

import com.medialib.video.MediaVideoMsg;
import com.yy.livekit.protocol.nano.StreamCliMsg2C;
import com.yy.yylivekit.Env;
import com.yy.yylivekit.ILivePlayer;
import com.yy.yylivekit.ILivePlayer.PlayOption;
import com.yy.yylivekit.Kit;
import com.yy.yylivekit.model.LiveInfo;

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

import static com.yy.yylivekit.audience.LivePlayerTest.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class StreamLineTest {

    /**
     * Every recorded handler call from all players in the test, in arrival order; last() picks the
     * newest onLiveStreamLineInfo entry from here.
     */
    final List<Object[]> lines = new ArrayList<>();
    final List<LivePlayer> players = new ArrayList<>();

    /**
     * Runs after each test so that subscriptions, offered lines and mixture flags changed by one
     * test do not leak into the next.
     */
    @After
    public void releasePlayers() {
        for (LivePlayer p : players) {
            p.stopPlay();
            p.release();
        }
        Kit.idle();
        media.setOfferedLines(Arrays.asList(0, 1));
        Audience.instance().setNeedMixture(true, false);
    }

    /**
     * Registers the player for cleanup and attaches the recorder before any play starts, so the
     * first line report is not missed.
     */
    LivePlayer player(Set<LiveInfo> set) {
        LivePlayer p = new LivePlayer(set);
        players.add(p);
        p.addStreamLineEventHandler(recorder(ILivePlayer.StreamLineEventHandler.class, lines));
        p.createMediaView(Kit.ctx());
        return p;
    }

    // Waits for a line report naming the given current line; returns its {source, line, quality, lines}.
    List<Object> awaitLines(int line) throws Exception {
        Kit.waitFor("line " + line, () -> last(lines, "onLiveStreamLineInfo") != null && last(lines, "onLiveStreamLineInfo")[4].equals(line));
        // Indexes 3 to 6 of the recorded entry are the four handler arguments; index 4, the
        // current line, is what the wait above compares.
        return Arrays.asList(last(lines, "onLiveStreamLineInfo")).subList(3, 7);
    }

    static int lineOf(String stream) {
        // Reads the line key from the config the player subscribed the stream with. A stream that
        // is not subscribed yields null here and fails with a NullPointerException.
        return media.getSubscribedStreams().get(stream).get(MediaVideoMsg.LiveStreamCfgKey.STREAM_CONFIG_KEY_STREAM_LINE);
    }

    // Mixed streams: the lines the media SDK offers per source and quality; switchQuality / setVideoLine pick one.
    @Test
    public void chooseStreamLine() throws Exception {
        media.setOfferedLines(Arrays.asList(0, 2));
        LivePlayer p = player(join(1201, 2201, Kit.mixedVideo("l600", 600), Kit.mixedVideo("l1500", 1500), Kit.mixedAudio("la")));
        p.startPlay(PlayOption.ALL);
        awaitPlaying(p, "l600");
        // Each offered line, 0 and 2, maps to both gears, and the outer key 0 matches source 0 in
        // the report.
        Map<Integer, List<Object>> both = new HashMap<>();
        both.put(0, Arrays.asList(gear(1), gear(2)));
        both.put(2, Arrays.asList(gear(1), gear(2)));
        assertEquals(Arrays.asList(0, 0, gear(1), Collections.singletonMap(0, both)), awaitLines(0));

        assertEquals(0, p.switchQuality(gear(2), 2, 0));
        awaitPlaying(p, "l1500");
        assertEquals(2, lineOf("l1500"));
        assertEquals(Arrays.asList(0, 2, gear(2), Collections.singletonMap(0, both)), awaitLines(2));
        assertEquals(2, p.getCurLineNum());

        p.setVideoLine(0);
        assertEquals(2, lineOf("l1500"));
        p.startPlay(PlayOption.ALL);
        awaitLines(0);
        awaitPlaying(p, "l1500");
        assertEquals(0, lineOf("l1500"));
    }

    // Anchor (non-mixed) streams: every quality on line 0, and another line is forced to 0.
    @Test
    public void anchorStreamsOnLineZero() throws Exception {
        Kit.start();
        // With mixture off, the player gets an anchor LiveInfo, and isMix is then false.
        Audience.instance().setNeedMixture(false, false);
        StreamCliMsg2C.StreamInfo video = Kit.stream("n2500", 2, 1);
        // Borrows the json of a 2500 mixed video so the anchor stream carries the quality expected
        // as gear(3).
        video.json = Kit.mixedVideo("n2500", 2500).json;
        LivePlayer p = player(join(1202, 2202, video, Kit.stream("na", 1, 1)));
        assertFalse(p.getCurLiveInfo().isMix);
        p.setVideoLine(1);
        p.startPlay(PlayOption.ALL);
        assertEquals(Arrays.asList(0, 0, gear(3), Collections.singletonMap(0, Collections.singletonMap(0, Collections.singletonList(gear(3))))), awaitLines(0));
        awaitPlaying(p, "n2500");
        assertEquals(0, lineOf("n2500"));
    }

    // Only a 504 with lineFrom 2 sets the line new players ask for (and makes players ask again);
    // a report lacking the playing stream is ignored.
    @Test
    public void suggestedLineForNewPlayers() throws Exception {
        Set<LiveInfo> set = join(1203, 2203, Kit.mixedVideo("d600", 600), Kit.mixedVideo("d1500", 1500), Kit.mixedAudio("da"));
        LivePlayer first = player(set);
        first.startPlay(PlayOption.ALL);
        awaitPlaying(first, "d600");
        awaitLines(0);
        // Counts the reports so far so the wait below can require a new one, and the assertion
        // after it exactly one new one.
        int reports = lines.size();
        // The lineFrom 2 report is sent first with curLineSeq 2, then the lineFrom 0 report with
        // curLineSeq 1. Both list only d1500 under appid 10, not the playing d600.
        for (int from : new int[]{2, 0}) {
            MediaVideoMsg.LiveStreamLineInfo info = new MediaVideoMsg.LiveStreamLineInfo();
            info.lineFrom = from;
            info.curLineSeq = from == 0 ? 1 : 2;
            MediaVideoMsg.StreamLineInfo other = new MediaVideoMsg.StreamLineInfo();
            other.streamName = "d1500";
            other.lines = Arrays.asList(0, 1, 2);
            info.appIdToLineMap.put(10, Collections.singletonList(other));
            media.deliver(504, info);
        }
        Kit.waitFor("line report", () -> lines.size() > reports && last(lines, "onLiveStreamLineInfo")[4].equals(0));
        assertEquals(reports + 1, lines.size());
        // The default line for new players is taken from the lineFrom 2 report; the lineFrom 0
        // report leaves it at 2.
        assertEquals(2, Env.instance().defaultVideoLineNum);

        first.stopPlay();
        LivePlayer p = player(set);
        p.startPlay(PlayOption.ALL);
        awaitPlaying(p, "d600");
        assertEquals(2, lineOf("d600"));
    }
}
