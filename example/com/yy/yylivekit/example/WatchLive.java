/*
 * Drives the library through one viewer's session under Robolectric: start the engine, log in,
 * publish a channel's streams from the server side, join, play, switch quality, republish with a
 * higher rate, then stop, leave and release. Printer's callbacks keep liveInfos and lastEvent
 * current. Each waitFor step reads them while pumping the main looper, so posted callbacks run on
 * the test thread between checks. The steps depend on their order: the handler is added before
 * join, and lastEvent is cleared before the republish so that only a later event ends that wait.
 */
package com.yy.yylivekit.example;

import android.content.Context;
import android.os.Looper;

import com.medialib.video.MediaVideoMsg;
import com.yy.livekit.protocol.nano.StreamCliMsg2C;
import com.yy.yylivekit.ILivePlayer;
import com.yy.yylivekit.YLKEngine;
import com.yy.yylivekit.audience.Audience;
import com.yy.yylivekit.audience.AudienceEventHandler;
import com.yy.yylivekit.audience.LivePlayer;
import com.yy.yylivekit.model.GroupInfo;
import com.yy.yylivekit.model.LiveInfo;
import com.yy.yylivekit.model.StreamInfo;
import com.yy.yylivekit.model.TransConfig;
import com.yy.yylivekit.model.VideoGearInfo;
import com.yyproto.server.StreamServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * An app's part, and no more: start the kit, log in, let an anchor publish a channel's streams at
 * the service stand-in, join, watch a stream, switch its quality, see the streams change, stop
 * and leave. Everything printed is what the library reports.
 *
 * mvn test -Dtest=WatchLive -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class WatchLive {

    /**
     * The same two ids name the channel at publish and at join, and are cast to int as every
     * published stream's cid and sid; 1000 and 2000 fit an int unchanged.
     */
    private static final long TOP = 1000;
    private static final long SUB = 2000;
    /**
     * The uid that every published stream belongs to, apart from the logged-in user 10001.
     */
    private static final int ANCHOR = 30001;

    /**
     * The viewer's current live infos, changed only by Printer; it must be non-empty before the
     * player is built.
     */
    private final Set<LiveInfo> liveInfos = new HashSet<>();
    /**
     * Text of the last audience event; the waits match on its prefix.
     */
    private String lastEvent = "";

    @Test
    public void run() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();

        print("init: " + YLKEngine.init(ctx, "ExampleApp", "example", 1, 1, "/data/plugins"));
        // Login follows only once the svc state reads 2.
        waitFor("the svc channel to be ready", () -> YLKEngine.getLive().getSvcState() == 2);
        StreamServer.instance().login(10001);

        // The anchor's side: one mixed video in two qualities, with its audio.
        StreamServer.instance().publish(TOP, SUB,
                mixedVideo("video_480", 600, 854, 480),
                mixedVideo("video_720", 1500, 1280, 720),
                mixedAudio("audio"));

        // Added before join, so the add event produced by the join's answer fills liveInfos.
        Audience.instance().addEventHandler(new Printer());
        print("join: " + YLKEngine.getLive().join(10001, TOP, SUB));
        waitFor("the live streams", () -> !liveInfos.isEmpty());

        // The player gets its own copy, so later callback changes to liveInfos leave this set
        // alone.
        LivePlayer player = new LivePlayer(new HashSet<>(liveInfos));
        player.addPlayerEventHandler(new ILivePlayer.PlayerEventHandler() {
            public void onStart(ILivePlayer p, LiveInfo li, StreamInfo si) {
                print("player onStart: " + si.video.streamName);
            }

            public void onPlaying(ILivePlayer p, LiveInfo li, StreamInfo si) {
                // player is effectively final, so the callback can read its stream id.
                print("player onPlaying: " + si.video.streamName + ", stream id " + player.getStreamId());
            }

            public void onStop(ILivePlayer p, LiveInfo li, StreamInfo si) {
                print("player onStop: " + si.video.streamName);
            }
        });
        player.createMediaView(ctx);
        print("qualities: " + player.getQualities());
        print("startPlay: " + player.startPlay(ILivePlayer.PlayOption.ALL));
        waitFor("playing", () -> player.getCurState() == ILivePlayer.PlayState.Playing);

        VideoGearInfo current = player.getCurVideoQuality();
        // Saved so that the wait below can tell when a different stream is playing.
        String before = player.getCurStreamInfo().video.streamName;
        // With the two qualities published, the loop leaves other as the one not playing; with
        // more, it keeps the last non-current one in getQualities order.
        VideoGearInfo other = null;
        for (VideoGearInfo q : player.getQualities()) {
            if (!q.equals(current)) {
                other = q;
            }
        }
        print("switchQuality to " + other + ": " + player.switchQuality(other, 0, player.getCurLiveInfo().source));
        // Playing alone is not enough, because the state can still read Playing from the old
        // stream before the switch lands.
        waitFor("playing the other quality", () -> player.getCurState() == ILivePlayer.PlayState.Playing
                && !player.getCurStreamInfo().video.streamName.equals(before));

        // The anchor raises the higher quality's code rate.
        lastEvent = "";
        // Only video_720's rate changes, from 1500 to 2500; lastEvent was cleared just before, so
        // an earlier event cannot end the wait.
        StreamServer.instance().publish(TOP, SUB,
                mixedVideo("video_480", 600, 854, 480),
                mixedVideo("video_720", 2500, 1280, 720),
                mixedAudio("audio"));
        // Printer swaps the olds for the news in liveInfos before it sets lastEvent.
        waitFor("the update", () -> lastEvent.startsWith("didUpdateLiveInfoSet"));

        print("stopPlay: " + player.stopPlay());
        print("leave: " + YLKEngine.getLive().leave());
        // Leaving produces the removal event; the player is released only after it.
        waitFor("the removal", () -> lastEvent.startsWith("didRemoveLiveInfoSet"));
        player.release();
    }

    /**
     * For ("video_480", 600, 854, 480) the attributes are
     * {"rate":600,"encoderType":100,"width":854,"height":480,"fps":24}, on a stream of type 2.
     */
    private static StreamCliMsg2C.StreamInfo mixedVideo(String name, int rate, int width, int height) {
        StreamCliMsg2C.StreamInfo s = mixed(name, 2);
        s.json = "{\"rate\":" + rate + ",\"encoderType\":100,\"width\":" + width + ",\"height\":" + height + ",\"fps\":24}";
        return s;
    }

    private static StreamCliMsg2C.StreamInfo mixedAudio(String name) {
        return mixed(name, 1);
    }

    /**
     * Fills the fields shared by every published stream; only the name and type vary.
     */
    private static StreamCliMsg2C.StreamInfo mixed(String name, int type) {
        StreamCliMsg2C.StreamInfo s = new StreamCliMsg2C.StreamInfo();
        s.streamName = name;
        s.appid = 10;
        s.uid = ANCHOR;
        s.cid = (int) TOP;
        s.sid = (int) SUB;
        s.type = type;
        s.mix = 3;
        s.audioVideoGroup = 1;
        return s;
    }

    /**
     * Prints each callback through event; the callbacks with empty bodies leave lastEvent
     * unchanged.
     */
    private class Printer implements AudienceEventHandler {
        public void onUpdateMetaData(Map<Long, Map<Short, Long>> metaDataMap) {
            event("onUpdateMetaData " + metaDataMap);
        }

        public void didAddLiveInfoSet(Set<LiveInfo> set) {
            liveInfos.addAll(set);
            event("didAddLiveInfoSet " + describe(set));
        }

        public void didRemoveLiveInfoSet(Set<LiveInfo> set) {
            liveInfos.removeAll(set);
            event("didRemoveLiveInfoSet " + describe(set));
        }

        /**
         * Removing before adding matters: a HashSet add keeps an equal element already present, so
         * adding first and then removing the olds would drop any new info equal to an old one.
         */
        public void didUpdateLiveInfoSet(Set<LiveInfo> olds, Set<LiveInfo> news) {
            liveInfos.removeAll(olds);
            liveInfos.addAll(news);
            event("didUpdateLiveInfoSet " + describe(olds) + " -> " + describe(news));
        }

        public void didAddGroupInfoSet(Set<GroupInfo> groupInfos) {
            event("didAddGroupInfoSet " + groupInfos);
        }

        public void didRemoveGroupInfoSet(Set<GroupInfo> groupInfos) {
            event("didRemoveGroupInfoSet " + groupInfos);
        }

        public void onAudioLinkInfoNotify(MediaVideoMsg.MediaLinkInfo linkInfo) {
        }

        public void onVideoViewerLossNotifyInfo(MediaVideoMsg.VideoViewLossNotifyInfo info) {
        }

        public void onFirstFrameSeeNotify(MediaVideoMsg.FirstFrameSeeInfo info) {
        }

        public void onNoLiveInfoNotify() {
            event("onNoLiveInfoNotify");
        }

        public void onAudioRenderVolume(MediaVideoMsg.AudioRenderVolumeInfo info) {
        }

        public void onTransConfigNotify(Set<TransConfig> transConfigs) {
            event("onTransConfigNotify " + transConfigs);
        }

        public void onAudioStreamStatusInfo(MediaVideoMsg.LiveAudioStreamStatusInfo info) {
        }

        public void onChannelAudioStateNotify(MediaVideoMsg.ChannelAudioStateInfo info) {
        }
    }

    /**
     * Every printed audience event also becomes lastEvent.
     */
    private void event(String text) {
        lastEvent = text;
        print("audience " + text);
    }

    /**
     * A live info of source 1 with a stream holding video v at code rate 600 and audio a gives
     * "[source 1: v@600+a ]"; an audio-only stream adds just "+a ", and only the source prefix
     * separates live infos.
     */
    private static String describe(Set<LiveInfo> set) {
        StringBuilder sb = new StringBuilder("[");
        for (LiveInfo li : set) {
            sb.append("source ").append(li.source).append(": ");
            for (StreamInfo si : li.streamInfoList) {
                sb.append(si.video != null ? si.video.streamName + "@" + si.video.codeRate : "")
                        .append(si.audio != null ? "+" + si.audio.streamName : "").append(' ');
            }
        }
        return sb.append(']').toString();
    }

    private static void print(String line) {
        System.out.println("[example] " + line);
    }

    /**
     * Runs the main looper until the condition holds; the SDK stand-ins and the library answer
     * from their own threads and from posted tasks.
     */
    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // A 10-second deadline; it is checked only after the condition fails, so a condition that
        // holds at once never times out.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Runs the tasks posted to the main looper, so callbacks posted there change liveInfos
            // and lastEvent on this thread.
            shadowOf(Looper.getMainLooper()).idle();
            // The pause leaves time for answers that come from other threads.
            Thread.sleep(10);
        }
    }
}
