/*
 * Checks that Audience's decode, low latency and render-volume settings reach the fake media
 * engine. Hardware decode is refused unless both the engine's decoder flag and the fetched viewer
 * config allow it. A hardware decode error message (138) carrying the playing stream's id turns
 * both hardware decode flags off, while one for another id changes nothing.
 */
package com.yy.yylivekit.audience;

import com.medialib.video.MediaVideoMsg;
import com.yy.IMediaVideo;
import com.yy.IMediaVideoSDK;
import com.yy.yylivekit.ILivePlayer;
import com.yy.yylivekit.Kit;
import com.yy.yylivekit.YLKEngine;
import com.yyproto.server.StreamServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashSet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DecodeSettingsTest {

    /**
     * The media engine singleton: it lets the test fake the device's decoder and read back the
     * config keys and subscriptions the kit sets.
     */
    private final IMediaVideo media = IMediaVideoSDK.instance().getMedia();

    // Job 9: decode, latency and render settings reach the media engine.
    @Test
    public void settingsReachTheMediaEngine() throws Exception {
        Kit.start();
        Audience audience = Audience.instance();
        // Each accepted enable call returns 0.
        assertEquals(0, audience.enableH264HwDecode(true));
        assertTrue(audience.isH264HwDecodeEnabled());
        assertEquals(0, audience.enableH264HwDecode(false));
        assertFalse(audience.isH264HwDecodeEnabled());
        assertEquals(0, audience.enableH265HwDecode(false));
        assertFalse(audience.isH265HwDecodeEnabled());
        audience.enableLowLatency(true);
        // Key 344 reads 1 once low latency is enabled.
        assertEquals(1, media.getConfig(344));
        audience.enableRenderVolumeDisplay(true);
        assertTrue(media.isRenderVolumeDisplay());
    }

    // Hardware decode is refused (1) unless device and viewer config offer it; the config reaches getLiveCodeRateConfig.
    @Test
    public void hardwareDecodeNeedsDeviceAndViewerConfig() throws Exception {
        Kit.start();
        Audience audience = Audience.instance();
        // Starting from disabled means that the refused call below cannot just report a state left
        // over from an earlier call.
        audience.enableH264HwDecode(false);
        // Fakes a device without an H.264 hardware decoder; the engine is shared, so the finally
        // block puts the decoder back for later calls.
        media.setH264HwDecoder(false);
        try {
            assertEquals(1, audience.enableH264HwDecode(true));
            assertFalse(audience.isH264HwDecodeEnabled());
        } finally {
            media.setH264HwDecoder(true);
        }
        // No fetched viewer config offers H.265 hardware decode yet, so enabling it is refused
        // with 1.
        assertEquals(1, audience.enableH265HwDecode(true));
        assertFalse(audience.isH265HwDecodeEnabled());

        // The h264 levels are given in the order standard, high, super; the h265 block is empty.
        StreamServer.instance().setConfig("mob_viewer_config", "{\"h265DecodeSupport\":{\"h265DecodeSupport\":2},"
                + "\"codeRateLevelDefinition\":{\"h264\":{\"standard\":500,\"high\":1000,\"super\":2000},\"h265\":{}}}");
        StreamServer.instance().login(10001);
        // Login triggers the fetch, and the test waits until the kit's code rate config reports
        // H.265 hardware decode as available.
        Kit.waitFor("viewer config", () -> audience.getLiveCodeRateConfig().isH265HardwareDecodeAvailable());
        assertEquals(0, audience.enableH265HwDecode(true));
        assertTrue(audience.isH265HwDecodeEnabled());
        assertArrayEquals(new Integer[]{500, 1000, 2000}, audience.getLiveCodeRateConfig().getH264Thresholds());
    }

    // Cancelled fast access reaches the subscription; a decode error of the playing stream turns hardware decode off.
    @Test
    public void decodeErrorOfThePlayingStreamTurnsHardwareDecodeOff() throws Exception {
        Kit.start();
        Audience audience = Audience.instance();
        StreamServer.instance().publish(1301, 2301, Kit.mixedVideo("v", 600), Kit.mixedAudio("a"));
        YLKEngine.getLive().join(10001, 1301, 2301);
        // The join is asynchronous, so the test waits until Audience holds a live info before
        // building a player from it.
        Kit.waitFor("streams", () -> !audience.getLiveInfoSet().isEmpty());
        audience.enableH264HwDecode(true);
        YLKEngine.getLive().setConfigs(0, Collections.singletonMap(316, 1));
        // After this call, the subscription of "v" carries 0 for the fast access key, which the
        // assertion below checks once playing.
        audience.cancelEnableFastAccess();
        LivePlayer player = new LivePlayer(new HashSet<>(audience.getLiveInfoSet()));
        player.createMediaView(Kit.ctx());
        player.startPlay(ILivePlayer.PlayOption.ALL);
        Kit.waitFor("playing", () -> player.getCurState() == ILivePlayer.PlayState.Playing);
        assertEquals(Integer.valueOf(0), media.getSubscribedStreams().get("v").get(MediaVideoMsg.LiveStreamCfgKey.STREAM_CONFIG_KEY_ENABLE_FAST_ACCESS));

        // A decode error for another stream id must leave both flags on; Kit.idle makes sure the
        // message was handled before checking.
        decodeError(player.getStreamId() + 100);
        Kit.idle();
        assertTrue(audience.isH264HwDecodeEnabled());
        assertTrue(audience.isH265HwDecodeEnabled());
        decodeError(player.getStreamId());
        // The error carrying the player's own stream id turns H.264 hardware decode off, and H.265
        // with it.
        Kit.waitFor("decode off", () -> !audience.isH264HwDecodeEnabled());
        assertFalse(audience.isH265HwDecodeEnabled());
        player.release();
        YLKEngine.getLive().leave();
    }

    /**
     * Builds a 138 hardware decode error report for the given stream id and delivers it through
     * the media engine.
     */
    private void decodeError(long streamId) {
        MediaVideoMsg.HardwareDecodeErrorInfo info = new MediaVideoMsg.HardwareDecodeErrorInfo();
        info.streamId = streamId;
        media.deliver(138, info);
    }
}
