package com.yy.yylivekit.utils;

import android.os.Build;

import com.google.gson.JsonParser;
import com.yy.yylivekit.model.HardwareEncodeBlacklist;
import com.yy.yylivekit.model.LiveMeta;
import com.yy.yylivekit.services.Constants;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

    // Levels come out as standard, high, super with 0 for a missing one; no object gives the empty list.
    @Test
    public void parseCodeRateRange() throws Exception {
        // Order is standard, high, super whatever the JSON order; the missing high gives 0.
        assertEquals(List.of(600, 0, 2000), JsonUtils.parseCodeRateRange(new JSONObject("{\"super\":2000,\"standard\":600}")));
        assertEquals(List.of(), JsonUtils.parseCodeRateRange(null));
    }

    // The built-in blacklist names codecs and models; a missing list or an unreadable document blocks nothing.
    @Test
    public void parseHardwareEncodeBlacklist() {
        HardwareEncodeBlacklist list = JsonUtils.parseHardwareEncodeBlacklist(Constants.DefaultHwEncoder);
        assertTrue(list.contains("OMX.IMG.TOPAZ.VIDEO.Encoder"));
        assertTrue(list.contains("vivo X5L"));
        // Assumes the Robolectric model name is not in the built-in list.
        assertFalse(list.contains(Build.MODEL));
        HardwareEncodeBlacklist codecsOnly = JsonUtils.parseHardwareEncodeBlacklist("{\"anchor\":{\"blackCodec\":[\"c1\"]}}");
        assertTrue(codecsOnly.contains("c1"));
        assertFalse(JsonUtils.parseHardwareEncodeBlacklist("not json").contains("c1"));
    }

    // The built-in encode config gives both levels with their steps; a step inherits its level's encode id.
    @Test
    @SuppressWarnings("unchecked")
    public void parsePublishEncodeConfig() throws Exception {
        HardwareEncodeBlacklist none = new HardwareEncodeBlacklist(Collections.emptySet(), Collections.emptySet());
        // An empty blacklist keeps every level in the built-in config.
        Map<String, Object> ret = JsonUtils.parsePublishEncodeConfig(Constants.DefaultResolution, none);
        assertEquals(10, ret.get("modifyInterval"));
        Map<Integer, LiveMeta.EncodeMeta> metas = (Map<Integer, LiveMeta.EncodeMeta>) ret.get("encodeMetaMap");
        assertEquals(Set.of(1, 2), metas.keySet());
        LiveMeta.EncodeMeta high = metas.get(2);
        assertEquals(1, high.isDefault);
        assertEquals(544, high.width);
        assertEquals(1200, high.codeRate);
        assertEquals(100, high.minrate);
        // 200 is the encode type that VideoQualityCalc treats as H.264.
        assertEquals(200, high.type);
        assertEquals(2, high.modifyMetaList.size());
        assertEquals(600, high.modifyMetaList.get(1).minCodeRate);
        // The step has no encode id of its own and takes 200 from its level.
        assertEquals(200, high.modifyMetaList.get(1).encodeId);

    }

    // True only for an object with a non-null value under every key.
    @Test
    public void validateJsonObject() {
        String[] keys = {"a", "b"};
        assertTrue(JsonUtils.validateJsonObject(JsonParser.parseString("{\"a\":1,\"b\":\"x\"}"), keys));
        assertFalse(JsonUtils.validateJsonObject(JsonParser.parseString("{\"a\":1,\"b\":null}"), keys));
        assertFalse(JsonUtils.validateJsonObject(JsonParser.parseString("{\"a\":1}"), keys));
        assertFalse(JsonUtils.validateJsonObject(JsonParser.parseString("[1,2]"), keys));
        assertFalse(JsonUtils.validateJsonObject(null, keys));
    }

    // Anything but an array of well-typed stream objects is a JSONException; an array without streams gives null.
    @Test
    public void makeLiveInfoRejectsBadSources() throws Exception {
        // In order: truncated JSON, an object instead of an array, a non-numeric uid, a non-object
        // element, and a json field that is not JSON.
        for (String bad : new String[]{"[{", "{\"streamName\":\"v\"}", "[{\"streamName\":\"v\",\"uid\":\"abc\"}]", "[1]", "[{\"streamName\":\"v\",\"type\":2,\"mix\":3,\"json\":\"not json\"}]"}) {
            try {
                JsonUtils.makeLiveInfo(bad);
                fail(bad);
            } catch (JSONException expected) {
            }
        }
        // An empty array gives null, not an empty result.
        assertNull(JsonUtils.makeLiveInfo("[]"));
    }
}
