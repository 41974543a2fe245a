/*
 * Robolectric test of join while the svc channel cannot become Ready: with the stream server
 * unreachable, svc state stays 1 and join returns 3 and schedules retries on the main looper,
 * whose clock Kit.idleFor moves forward.
 */
package com.yy.yylivekit;

import com.yy.IMediaVideoSDK;
import com.yy.yylivekit.model.Channel;
import com.yy.yylivekit.model.LiveEventHandler;
import com.yyproto.server.StreamServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JoinNotReadyTest {

    // Not Ready: join retries every 500 ms and the fifth failed call reports onJoinFailed(3); leave cancels pending retries.
    @Test
    public void joinRetriesUntilFifthFailureAndLeaveCancels() throws Exception {
        // Set before init so the svc channel never reaches Ready.
        StreamServer.instance().setReachable(false);
        YLKEngine.init(Kit.ctx(), "TestApp", "testbuz", 1, 2, "/data/plugins");
        List<String> events = new ArrayList<>();
        YLKEngine.getLive().addEventHandler(new LiveEventHandler() {
            public void onJoinSuccess(Channel c) { events.add("join"); }
            public void onJoinFailed(int code, String reason) { events.add("failed " + code); }
            public void onLeave() { events.add("leave"); }
        });
        Kit.idle();
        assertEquals(1, YLKEngine.getLive().getSvcState());

        assertEquals(3, YLKEngine.getLive().join(10001, 1300, 2300));
        // After a second of retries a new join still returns 3; the leave that follows cancels
        // everything pending, so no event appears over the next 3000 ms.
        Kit.idleFor(1000);
        assertEquals(3, YLKEngine.getLive().join(10001, 1300, 2300));
        YLKEngine.getLive().leave();
        Kit.idleFor(3000);
        assertTrue(events.isEmpty());

        assertEquals(3, YLKEngine.getLive().join(10001, 1300, 2300));
        // Attempts fall at 0, 500, 1000, 1500 and 2000 ms, so at 1900 ms only four have failed and
        // the fifth, at 2000 ms, gives the single onJoinFailed(3).
        Kit.idleFor(1900);
        assertTrue(events.isEmpty());
        Kit.idleFor(100);
        assertEquals(List.of("failed 3"), events);
        // No more retries run after the failure report, and the media channel never gets joined.
        Kit.idleFor(2000);
        assertEquals(1, events.size());
        assertFalse(IMediaVideoSDK.instance().getMedia().isJoined());
        assertEquals(YLKLive.State.Idle, YLKEngine.getLive().getState());
    }
}
