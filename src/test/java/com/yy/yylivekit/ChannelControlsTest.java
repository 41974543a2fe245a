/*
 * Robolectric tests that start the kit, call YLKLive and then read back what reached the media SDK
 * object. The first walks role, mute, talk bans, configs and background state. The second builds
 * the stream-info query packet and decodes it to check the abtest string it carries.
 */
package com.yy.yylivekit;

import com.google.protobuf.nano.MessageNano;
import com.yy.IMediaVideo;
import com.yy.IMediaVideoSDK;
import com.yy.livekit.protocol.nano.StreamCliMsg2C;
import com.yy.yylivekit.audience.Audience;
import com.yy.yylivekit.audience.services.OpQueryStreamInfoV2;
import com.yy.yylivekit.model.Channel;
import com.yy.yylivekit.model.ClientRole;
import com.yy.yylivekit.services.core.Pack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChannelControlsTest {

    /**
     * The assertions read this object to see what YLKLive passed on to the media SDK.
     */
    private final IMediaVideo media = IMediaVideoSDK.instance().getMedia();

    // Role, mute, talk ban, configs and background state reach the media SDK.
    @Test
    public void channelControlsReachTheMediaSdk() throws Exception {
        Kit.start();
        Audience.instance();
        YLKLive live = YLKEngine.getLive();
        List<String> roles = new ArrayList<>();
        // Records each role change as its role and immediately flag, so the expected list checks
        // both the order of calls and each flag.
        live.addLiveChangeEventHandler(new YLKLive.LiveChangeEventHandler() {
            public void roleChanged(ClientRole newRole, boolean immediately) { roles.add(newRole + " " + immediately); }
            public void svcStateReady() { }
        });
        assertEquals(0, live.setClientRole(ClientRole.Anchor));
        assertTrue(media.isAnchorSys());
        assertEquals(ClientRole.Anchor, Env.instance().getRole());
        // The two-argument form carries immediately=false into roleChanged, while the one-argument
        // call above arrived with true.
        assertEquals(0, live.setClientRole(ClientRole.Audience, false));
        assertFalse(media.isAnchorSys());
        assertEquals(List.of("Anchor true", "Audience false"), roles);

        assertEquals(0, live.setMute(false));
        assertFalse(media.isVoiceOn());
        // Banning uid 0 returns 1 and writes nothing for 0 into the per-uid audio map; for uid 42
        // a ban stores 0 and lifting it stores 1.
        assertEquals(1, live.forbiddenTalking(0, true));
        assertFalse(media.getAudioEnableByUid().containsKey(0L));
        assertEquals(0, live.forbiddenTalking(42, true));
        assertEquals(Integer.valueOf(0), media.getAudioEnableByUid().get(42L));
        assertEquals(0, live.forbiddenTalking(42, false));
        assertEquals(Integer.valueOf(1), media.getAudioEnableByUid().get(42L));

        // A config set through YLKLive is readable both from YLKLive and from the media object,
        // here key 400 with value 7.
        live.setConfigs(0, Map.of(400, 7));
        assertEquals(7, live.getConfig(400));
        assertEquals(7, media.getConfig(400));

        YLKEngine.enterBackground();
        assertTrue(media.isBackground());
        YLKEngine.enterForeground();
        assertFalse(media.isBackground());
    }

    // The video-quality abtest goes out in the stream query's client attributes ("" when none is set).
    @Test
    public void abtestIsSentInTheStreamQuery() throws Exception {
        Kit.start();
        assertEquals("", queryAbtest());
        // Only the VideoQuality key feeds the query, so any other key leaves the sent value empty.
        YLKEngine.getLive().setAbtest("other", "x");
        assertEquals("", queryAbtest());
        YLKEngine.getLive().setAbtest(YLKLive.AbTestKey.VideoQuality, "groupB");
        assertEquals("groupB", queryAbtest());
    }

    /**
     * Packs a real OpQueryStreamInfoV2 request and parses the bytes back as the nano request, so
     * the check sees exactly what the packet carries.
     */
    private static String queryAbtest() throws Exception {
        Pack pack = new Pack();
        new OpQueryStreamInfoV2(10001, new Channel(1400, 2400), false, false, null).packRequest(pack);
        StreamCliMsg2C.ChannelStreamsQueryRequest req =
                MessageNano.mergeFrom(new StreamCliMsg2C.ChannelStreamsQueryRequest(), pack.toBytes());
        return req.clientAttribute.abtest;
    }
}
