/*
 * Robolectric tests of OpGetMediaMeta.ForPublishEncodeMeta and Env's quality tables. The
 * completion stores the interval and meta map it gets and passes them, with the blacklist, to
 * Env.onUpdateEncodeMeta; adjustHardwareEncode then builds the table that qualityEncodeMetaMap
 * returns. Remote configs are set at the stream server before the op is launched through Service.
 */
package com.yy.yylivekit;

import com.yy.yylivekit.model.Channel;
import com.yy.yylivekit.model.LiveMeta;
import com.yy.yylivekit.model.VideoQuality;
import com.yy.yylivekit.services.OpGetMediaMeta;
import com.yy.yylivekit.services.Service;
import com.yyproto.server.StreamServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;

// The publish encode config (remote or built-in) fed into Env's quality tables, as YLKLive does.
@RunWith(RobolectricTestRunner.class)
public class PublishEncodeMetaTest {

    private Map<Integer, LiveMeta.EncodeMeta> metas;
    private Integer interval;

    /**
     * Keeps the last interval and map for the assertions; metas turning non-null is what the waits
     * below poll for.
     */
    private final OpGetMediaMeta.ForPublishEncodeMeta.Completion toEnv = (modifyInterval, metaMap, blacklist) -> {
        interval = modifyInterval;
        metas = metaMap;
        Env.instance().onUpdateEncodeMeta(modifyInterval, metaMap, blacklist);
    };

    // A blacklisted encoder turns hardware ids into software ones; H.265 wins a shared quality.
    @Test
    public void remoteConfigFeedsQualityTables() throws Exception {
        Kit.start();
        // Three levels at 720x1280: key 1 rate 800 encode 200, key 2 rate 600 encode 220, key 3
        // rate 2000 encode 221, with modify interval 7.
        StreamServer.instance().setConfig("mob_anchor_config", "{\"anchor\":{\"resolutionModifyInterval\":7,\"resolution2\":["
                + resolution(1, 800, 200) + "," + resolution(2, 600, 220) + "," + resolution(3, 2000, 221) + "]}}");
        StreamServer.instance().setConfig("mob_hwEncoder_config", "{\"anchor\":{\"blackCodec\":[\"OMX.standin.avc.encoder\"]}}");
        Service.instance().launch(new OpGetMediaMeta(new Channel(0), new OpGetMediaMeta.ForPublishEncodeMeta(toEnv), () -> { }));
        Kit.waitFor("encode meta", () -> metas != null);
        assertEquals(Integer.valueOf(7), interval);
        // The map handed to the completion still holds encode id 220 for key 2; the change to 221
        // happens in adjustHardwareEncode.
        assertEquals(220, metas.get(2).type);

        // With the codec blacklisted, key 2 lands in Standard with type 221 and its hw params
        // emptied, key 3 in Super, and key 1 is absent, leaving two entries.
        Env.instance().adjustHardwareEncode();
        Map<VideoQuality, LiveMeta.EncodeMeta> table = Env.instance().qualityEncodeMetaMap();
        assertEquals(2, table.size());
        assertEquals(2, table.get(VideoQuality.Standard).key);
        assertEquals(221, table.get(VideoQuality.Standard).type);
        assertEquals("", table.get(VideoQuality.Standard).param);
        assertEquals("", table.get(VideoQuality.Standard).modifyMetaList.get(0).encodeParam);
        assertEquals(3, table.get(VideoQuality.Super).key);
        assertEquals(7, Env.instance().modifyInterval());
    }

    // Without a remote config the built-in one gives two H.264 hardware levels.
    @Test
    public void defaultConfigFeedsQualityTables() throws Exception {
        Kit.start();
        // Called directly with no server round trip: the built-in config gives interval 10 and two
        // levels, Standard at width 368 and HD at 544, both type 200.
        new OpGetMediaMeta.ForPublishEncodeMeta(toEnv).getDefaultConfig();
        assertEquals(Integer.valueOf(10), interval);
        Env.instance().adjustHardwareEncode();
        Map<VideoQuality, LiveMeta.EncodeMeta> table = Env.instance().qualityEncodeMetaMap();
        assertEquals(2, table.size());
        assertEquals(368, table.get(VideoQuality.Standard).width);
        assertEquals(200, table.get(VideoQuality.Standard).type);
        assertEquals(544, table.get(VideoQuality.HD).width);
        assertEquals(200, table.get(VideoQuality.HD).type);
    }

    // A hardware encoder config without an anchor config still completes, with no interval and no levels.
    @Test
    public void hwConfigAloneCompletesWithoutLevels() throws Exception {
        Kit.start();
        // Clearing the anchor config leaves only the hardware one; done turns true only if the
        // completion gets both a null interval and a null map.
        StreamServer.instance().setConfig("mob_anchor_config", null);
        StreamServer.instance().setConfig("mob_hwEncoder_config", "{\"anchor\":{\"blackCodec\":[\"OMX.standin.avc.encoder\"]}}");
        boolean[] done = {false};
        Service.instance().launch(new OpGetMediaMeta(new Channel(0),
                new OpGetMediaMeta.ForPublishEncodeMeta((i, m, b) -> done[0] = i == null && m == null), () -> { }));
        Kit.waitFor("encode meta", () -> done[0]);
    }

    /**
     * Builds one resolution2 entry at 720x1280 and 24 fps with param hw, whose single modifyConfig
     * spans code rate 100 up to the given rate.
     */
    private static String resolution(int key, int rate, int encodeId) {
        return "{\"key\":" + key + ",\"width\":720,\"height\":1280,\"codeRate\":" + rate + ",\"frameRate\":24,\"encode_id\":"
                + encodeId + ",\"param\":\"hw\",\"modifyConfig\":[{\"width\":720,\"height\":1280,\"minCodeRate\":100,"
                + "\"maxCodeRate\":" + rate + ",\"minFrameRate\":15,\"maxFrameRate\":24}]}";
    }
}
