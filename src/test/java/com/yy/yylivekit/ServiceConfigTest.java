/*
 * Checks how the kit takes remote service configuration, under Robolectric. After Kit.start and
 * the svcStateReady event, a login on the in-process StreamServer makes the kit fetch the sysparam
 * and mob_viewer_config answers registered with setConfig. It applies them to Env's heartbeat
 * intervals and media thresholds and to media engine config keys, and caches the viewer JSON under
 * viewerConfig. The fetch is asynchronous, so each login is followed by a Kit.waitFor on a value
 * that only the new answer can produce.
 */
package com.yy.yylivekit;

import com.yy.IMediaVideo;
import com.yy.IMediaVideoSDK;
import com.yy.yylivekit.audience.Audience;
import com.yy.yylivekit.model.ClientRole;
import com.yy.yylivekit.utils.FileStorageUtils;
import com.yy.yylivekit.utils.VideoQualityCalc;
import com.yyproto.outlet.IProtoMgr;
import com.yyproto.server.StreamServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ServiceConfigTest {

    /**
     * Static, so it survives the fresh test instance JUnit makes per test; nothing resets it, and
     * once any handler sets it the flag stays true for the JVM.
     */
    private static final AtomicBoolean READY = new AtomicBoolean();
    /**
     * The media engine singleton, read back here to see which config keys the remote answers set.
     */
    private final IMediaVideo media = IMediaVideoSDK.instance().getMedia();

    /**
     * Only the H.264 standard level and the H.265 decode value vary; the other levels stay fixed,
     * so whole-array assertions hold for every answer. For example, viewer(600, 2) yields H.264
     * levels 600/1200/2000 and H.265 levels 500/1000/1800.
     */
    private static String viewer(int h264Standard, int h265Decode) {
        return "{\"codeRateLevelDefinition\":{\"h264\":{\"standard\":" + h264Standard + ",\"high\":1200,\"super\":2000},"
                + "\"h265\":{\"standard\":500,\"high\":1000,\"super\":1800}},\"h265DecodeSupport\":{\"h265DecodeSupport\":" + h265Decode + "}}";
    }

    /**
     * The heartbeat values 7 and 20 differ from the fallback 5 and 30, so Env shows whether this
     * answer or the fallback was applied.
     */
    private static final String SYSPARAM = "{\"sysparam\":{\"newmodel\":0,\"whitecids\":[1000],"
            + "\"video_heartbeat_time\":7,\"only_audio_heartbeat_time\":20}}";

    @Before
    public void watchReady() {
        // registered before the first Kit.start of this JVM, so svcStateReady is seen whichever test runs first
        YLKLive.instance().addLiveChangeEventHandler(new YLKLive.LiveChangeEventHandler() {
            // Role changes don't matter here; only readiness is recorded.
            public void roleChanged(ClientRole newRole, boolean immediately) { }
            public void svcStateReady() { READY.set(true); }
        });
    }

    /**
     * The first H.264 threshold holds the standard level, which differs in every answer, so it
     * shows which viewer config was applied last.
     */
    private static int h264Standard() {
        return Env.instance().getYlkMediaConfigs().getH264Thresholds()[0];
    }

    // Ready subscribes 10588 and tells svcStateReady; after login the remote config is fetched, stored and applied, except caller-set 302.
    @Test
    public void readyAndLoginFetchRemoteConfig() throws Exception {
        Kit.start();
        // This works even when an earlier test already started the kit, because READY is static
        // and stays set.
        Kit.waitFor("svcStateReady", READY::get);
        assertTrue(IProtoMgr.instance().getSvc().getSubscribedAppIds().contains(10588));

        // The answers are registered before login, because the fetch that login triggers reads
        // whatever the server holds at that moment.
        StreamServer.instance().setConfig("sysparam", SYSPARAM);
        StreamServer.instance().setConfig("mob_viewer_config", viewer(600, 2));
        StreamServer.instance().login(10001);
        // Asserting right after login would race the asynchronous fetch, so each answer is awaited
        // on its own value.
        Kit.waitFor("viewer config", () -> h264Standard() == 600);
        Kit.waitFor("sysparam", () -> Env.instance().heartbeatIntervalSec().video == 7);
        assertEquals(20, Env.instance().heartbeatIntervalSec().audioOnly);
        assertArrayEquals(new Integer[]{500, 1000, 1800}, Env.instance().getYlkMediaConfigs().getH265Thresholds());
        // The raw JSON string is cached unchanged, which is what the fallback test later relies
        // on.
        assertEquals(viewer(600, 2), FileStorageUtils.getCache(Env.instance().context(), "viewerConfig"));
        // With h265DecodeSupport 2, key 316 reads 1; the later answer with 0 brings it back to 0.
        assertEquals(1, media.getConfig(316));
        assertEquals(1, media.getConfig(302));

        // the caller turns H.264 hardware decode off: a later remote config leaves 302 alone but still sets 316
        assertEquals(0, Audience.instance().enableH264HwDecode(false));
        StreamServer.instance().setConfig("mob_viewer_config", viewer(650, 0));
        StreamServer.instance().login(10001);
        // Waiting on 650 ensures the second answer has been fully applied before key 302 is
        // checked.
        Kit.waitFor("second viewer config", () -> h264Standard() == 650);
        assertEquals(0, media.getConfig(302));
        assertEquals(0, media.getConfig(316));
        assertEquals(viewer(650, 0), FileStorageUtils.getCache(Env.instance().context(), "viewerConfig"));

        // levels defined for H.264 only: H.265 gets no thresholds of its own
        StreamServer.instance().setConfig("mob_viewer_config", "{\"codeRateLevelDefinition\":{\"h264\":{\"standard\":660}}}");
        StreamServer.instance().login(10001);
        Kit.waitFor("H.264 only viewer config", () -> h264Standard() == 660);
        assertEquals(0, Env.instance().getYlkMediaConfigs().getH265Thresholds().length);
    }

    // Empty answers fall back: sysparam to 5/30, the viewer config to the stored one, or with none stored to the built-in defaults.
    @Test
    public void emptyAnswersFallBackToStoredThenBuiltInConfig() throws Exception {
        Kit.start();
        StreamServer.instance().setConfig("sysparam", SYSPARAM);
        StreamServer.instance().setConfig("mob_viewer_config", viewer(700, 2));
        StreamServer.instance().login(10002);
        // Both values must come from this login, so both are waited on in one condition.
        Kit.waitFor("remote config", () -> h264Standard() == 700 && Env.instance().heartbeatIntervalSec().video == 7);
        assertEquals(1, media.getConfig(316));

        // Null answers stand for the server returning nothing, which triggers both fallbacks.
        StreamServer.instance().setConfig("sysparam", null);
        StreamServer.instance().setConfig("mob_viewer_config", null);
        // A stored config with standard 710, distinct from the earlier 700, proves the stored copy
        // is used rather than the last applied one.
        FileStorageUtils.setCache(viewer(710, 2), Env.instance().context(), "viewerConfig", 0);
        StreamServer.instance().login(10002);
        // The sysparam fallback gives video 5 and audio-only 30, unlike the 7/20 that SYSPARAM
        // sets.
        Kit.waitFor("stored config", () -> h264Standard() == 710 && Env.instance().heartbeatIntervalSec().video == 5);
        assertEquals(30, Env.instance().heartbeatIntervalSec().audioOnly);

        // An empty stored string counts as nothing stored, so the built-in defaults apply.
        FileStorageUtils.setCache("", Env.instance().context(), "viewerConfig", 0);
        StreamServer.instance().login(10002);
        // The defaults are read from VideoQualityCalc rather than written out, so the test follows
        // them if they change.
        Integer[] defaults = VideoQualityCalc.getDefaultMediaConfigs().getH264Thresholds();
        Kit.waitFor("built-in config", () -> Arrays.equals(defaults, Env.instance().getYlkMediaConfigs().getH264Thresholds()));
        // The built-in config leaves key 316 at 0.
        assertEquals(0, media.getConfig(316));
    }
}
