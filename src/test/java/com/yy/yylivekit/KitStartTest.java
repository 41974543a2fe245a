/*
 * Robolectric test of YLKEngine before and after init. The static getters give 0 or "" and
 * setAppIds returns 1 until init has run; init then wires Env, the media SDK and the stored viewer
 * config. Once the svc channel is Ready, setAppIds pushes new ids to both the engine and the media
 * SDK.
 */
package com.yy.yylivekit;

import com.yy.IMediaVideo;
import com.yy.IMediaVideoSDK;
import com.yy.yylivekit.utils.FileStorageUtils;
import com.yyproto.outlet.IProtoMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class KitStartTest {

    // Before init the getters give defaults; init sets up Env, the SDKs and a stored viewer config; setAppIds updates both sides.
    @Test
    public void startTheKit() throws Exception {
        assertEquals(0, YLKEngine.getSceneId());
        assertEquals(0, YLKEngine.getCurAppId());
        assertEquals("", YLKEngine.getBusiness());
        assertEquals(1, YLKEngine.setAppIds(5, 6));

        // Stored before init so init can read it: the h264 and h265 standard, high and super rates
        // become Env's two threshold arrays in that order.
        FileStorageUtils.setCache("{\"codeRateLevelDefinition\":{\"h264\":{\"standard\":100,\"high\":200,\"super\":300},"
                + "\"h265\":{\"standard\":110,\"high\":210,\"super\":310}}}", Kit.ctx(), "viewerConfig", 0);
        assertEquals(0, YLKEngine.init(Kit.ctx(), "TestApp", "testbuz", 1, 2, "/data/plugins"));
        // A second init returns 1, and the getters below still show the first call's values.
        assertEquals(1, YLKEngine.init(Kit.ctx(), "Other", "other", 9, 9, "/x"));

        assertEquals(2, YLKEngine.getSceneId());
        assertEquals(1, YLKEngine.getCurAppId());
        assertEquals("testbuz", YLKEngine.getBusiness());
        IMediaVideo media = IMediaVideoSDK.instance().getMedia();
        assertTrue(media.isLoaded());
        // Init applies media config 305 = 1 and hands app id 1 and scene id 2 to the media SDK as
        // ent and scene.
        assertEquals(1, media.getConfig(305));
        assertEquals(1, media.getEnt());
        assertEquals(2, media.getSceneId());
        assertArrayEquals(new Integer[]{100, 200, 300}, Env.instance().getYlkMediaConfigs().getH264Thresholds());
        assertArrayEquals(new Integer[]{110, 210, 310}, Env.instance().getYlkMediaConfigs().getH265Thresholds());
        // With no remote data yet, the video heartbeat interval is 5 seconds and no qualities are
        // available.
        assertEquals(5, Env.instance().heartbeatIntervalSec().video);
        assertTrue(Env.instance().availableQualities().isEmpty());

        // The svc channel is brought to Ready before setAppIds is called again.
        Kit.waitFor("svc ready", () -> YLKEngine.getLive().getSvcState() == 2);
        assertEquals(0, YLKEngine.setAppIds(7, 8));
        assertEquals(7, YLKEngine.getCurAppId());
        assertEquals(8, YLKEngine.getSceneId());
        assertEquals(7, media.getEnt());
        assertEquals(8, media.getSceneId());
        // The svc side ends up subscribed to the stream service router's app id.
        assertTrue(IProtoMgr.instance().getSvc().getSubscribedAppIds().contains(Env.STREAM_SERVICE_ROUTER));
    }
}
