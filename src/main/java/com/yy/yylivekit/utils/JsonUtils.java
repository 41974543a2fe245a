package com.yy.yylivekit.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yy.livekit.protocol.nano.StreamCliMsg2C;
import com.yy.yylivekit.audience.monitor.AcceptanceRulesV2;
import com.yy.yylivekit.audience.monitor.LiveInfoFactoryV2;
import com.yy.yylivekit.log.YLKLog;
import com.yy.yylivekit.model.HardwareEncodeBlacklist;
import com.yy.yylivekit.model.LiveInfo;
import com.yy.yylivekit.model.LiveMeta;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsers for the JSON documents the library reads: remote configs and the channel source of a
 * fast join.
 */
public class JsonUtils {

    private static final String TAG = "JsonUtils";

    /**
     * Builds the LiveInfo to play at once from the channel source given to
     * YLKLive.join(uid, top, sub, json), before the stream query answers.
     * <p>
     * The source is a JSON array of the channel's streams, each an object with the fields of a
     * stream in the stream query's answer (StreamCliMsg2C.StreamInfo): streamName, appid, bid, uid,
     * cid, sid, micNo, json, audioVideoGroup, metadata, streamGroup, mix, extend, type, ver, gear,
     * mixGroupNo. A missing field takes the protocol default (0 or ""). "json" is the stream's
     * attribute document, given as a string or as an object. For example:
     * <pre>
     * [{"streamName":"v1","appid":15013,"uid":10001,"type":2,"mix":3,"audioVideoGroup":1,
     *   "json":{"rate":1200,"encoderType":100,"width":544,"height":960,"fps":24}},
     *  {"streamName":"a1","appid":15013,"uid":10001,"type":1,"mix":3,"audioVideoGroup":1}]
     * </pre>
     * The streams go through LiveInfoFactoryV2 as a stream query answer without visibility rules
     * would, and the audience (mixed) LiveInfo is returned, so it equals the one the real query
     * yields later. When the streams give several (one per source), the one with the lowest source
     * is returned; when they give none, null.
     *
     * @throws JSONException when the source is not such an array, a field has the wrong type, or
     *                       a stream's attributes cannot be read
     */
    @SuppressWarnings("unchecked")
    public static LiveInfo makeLiveInfo(String json) throws JSONException {
        // Throws JSONException when the text is not an array or an element is not an object. An
        // empty array reaches the factory with no streams.
        JSONArray array = new JSONArray(json);
        StreamCliMsg2C.StreamInfo[] streams = new StreamCliMsg2C.StreamInfo[array.length()];
        for (int i = 0; i < array.length(); i++) {
            streams[i] = makeStreamInfo(array.getJSONObject(i));
        }

        StreamCliMsg2C.ChannelStreamInfo channelStreamInfo = new StreamCliMsg2C.ChannelStreamInfo();
        channelStreamInfo.streams = streams;

        Set<LiveInfo> viewerSet;
        try {
            Map<String, Object> ret = LiveInfoFactoryV2.make(AcceptanceRulesV2.bypassingRules(0), channelStreamInfo);
            // The factory returns its results as Objects in a map; this cast is unchecked, which
            // is why the method carries the annotation.
            viewerSet = (Set<LiveInfo>) ret.get(LiveInfoFactoryV2.RetAudienceStream);
        } catch (RuntimeException e) {
            throw new JSONException("bad stream attributes: " + e);
        }

        LiveInfo target = null;
        for (LiveInfo liveInfo : viewerSet) {
            // Strict <, so among LiveInfos with the same source the first one iterated is kept,
            // and the set's order decides which.
            if (target == null || liveInfo.source < target.source) {
                target = liveInfo;
            }
        }
        YLKLog.i(TAG, "makeLiveInfo " + target + " of " + viewerSet.size());
        return target;
    }

    private static StreamCliMsg2C.StreamInfo makeStreamInfo(JSONObject o) throws JSONException {
        StreamCliMsg2C.StreamInfo s = new StreamCliMsg2C.StreamInfo();
        s.streamName = stringField(o, "streamName");
        s.appid = intField(o, "appid");
        s.bid = intField(o, "bid");
        s.uid = intField(o, "uid");
        s.cid = intField(o, "cid");
        s.sid = intField(o, "sid");
        s.micNo = intField(o, "micNo");
        // Both forms are accepted: a string is kept as is, and an object is written back out as
        // JSON text.
        Object attr = o.opt("json");
        s.json = attr != null ? attr.toString() : "";
        s.audioVideoGroup = intField(o, "audioVideoGroup");
        s.metadata = stringField(o, "metadata");
        s.streamGroup = stringField(o, "streamGroup");
        s.mix = intField(o, "mix");
        s.extend = stringField(o, "extend");
        s.type = intField(o, "type");
        // ver is the only long field and is read whole; a missing ver gives 0.
        s.ver = o.has("ver") ? o.getLong("ver") : 0L;
        s.gear = intField(o, "gear");
        s.mixGroupNo = intField(o, "mixGroupNo");
        return s;
    }

    /**
     * Read as a long and cut to 32 bits, so unsigned values such as a uid above 2^31-1 keep their
     * bits, as in the protocol.
     */
    private static int intField(JSONObject o, String name) throws JSONException {
        // Example: a uid of 3000000000 becomes -1294967296, and Uint32.toUInt(...).longValue()
        // gives 3000000000 back.
        return o.has(name) ? (int) o.getLong(name) : 0;
    }

    private static String stringField(JSONObject o, String name) throws JSONException {
        // A missing string field is "", the protocol default, never null.
        return o.has(name) ? o.getString(name) : "";
    }

    /**
     * Reads {"anchor":{"blackCodec":[...],"blackModel":[...]}}. A missing list is empty; a
     * document that cannot be read gives an empty blacklist.
     */
    public static HardwareEncodeBlacklist parseHardwareEncodeBlacklist(String json) {
        Set<String> codecs = new HashSet<>();
        Set<String> models = new HashSet<>();
        try {
            // A missing or non-object anchor leaves both lists empty and raises no error.
            JSONObject anchor = new JSONObject(json).optJSONObject("anchor");
            if (anchor != null) {
                addStrings(anchor.optJSONArray("blackCodec"), codecs);
                addStrings(anchor.optJSONArray("blackModel"), models);
            }
        } catch (JSONException e) {
            YLKLog.e(TAG, "parseHardwareEncodeBlacklist failed: " + e);
            // Cleared so a document that fails partway never yields a partial blacklist.
            codecs.clear();
            models.clear();
        }
        return new HardwareEncodeBlacklist(codecs, models);
    }

    private static void addStrings(JSONArray array, Set<String> out) throws JSONException {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            // A repeated entry appears once in the set.
            out.add(array.getString(i));
        }
    }

    /**
     * Reads the anchor's encode config, {"anchor":{"resolutionModifyInterval":n,
     * "resolution2":[...]}}. Returns "modifyInterval" (Integer) and "encodeMetaMap"
     * (Map&lt;Integer, LiveMeta.EncodeMeta&gt; keyed by EncodeMeta.key).
     * <p>
     * Each resolution2 entry needs key, width, height, codeRate, frameRate and encode_id;
     * isDefault (0), currate, minrate, maxrate, pvWidth, pvHeight, pvFrameRate (-1: the
     * EncodeMeta defaults) and param ("") are optional. Each modifyConfig entry needs width,
     * height, minCodeRate, maxCodeRate, minFrameRate and maxFrameRate; its encode_id and param
     * default to the entry's.
     * <p>
     * The ids are kept as given: the blacklist goes on with the result to Env, whose
     * adjustHardwareEncode turns blacklisted hardware encoding into software.
     */
    public static Map<String, Object> parsePublishEncodeConfig(String json, HardwareEncodeBlacklist blacklist)
            throws JSONException {
        // Here, unlike the blacklist, every failure propagates: a missing anchor, interval or
        // required field throws and nothing is returned.
        JSONObject anchor = new JSONObject(json).getJSONObject("anchor");
        int modifyInterval = anchor.getInt("resolutionModifyInterval");

        Map<Integer, LiveMeta.EncodeMeta> encodeMetaMap = new HashMap<>();
        JSONArray resolutions = anchor.getJSONArray("resolution2");
        for (int i = 0; i < resolutions.length(); i++) {
            JSONObject r = resolutions.getJSONObject(i);
            // Read before modifyConfig because each modify entry falls back to this id and param.
            int type = r.getInt("encode_id");
            String param = r.optString("param", "");

            List<LiveMeta.ModifyMeta> modifyMetaList = new ArrayList<>();
            JSONArray modifyConfig = r.optJSONArray("modifyConfig");
            if (modifyConfig != null) {
                for (int j = 0; j < modifyConfig.length(); j++) {
                    JSONObject m = modifyConfig.getJSONObject(j);
                    modifyMetaList.add(new LiveMeta.ModifyMeta(
                            m.getInt("width"),
                            m.getInt("height"),
                            m.getInt("minCodeRate"),
                            m.getInt("maxCodeRate"),
                            m.getInt("minFrameRate"),
                            m.getInt("maxFrameRate"),
                            m.optInt("encode_id", type),
                            m.optString("param", param)));
                }
            }

            LiveMeta.EncodeMeta meta = new LiveMeta.EncodeMeta(
                    r.optInt("isDefault", 0),
                    r.getInt("key"),
                    r.getInt("width"),
                    r.getInt("height"),
                    r.getInt("codeRate"),
                    r.optInt("currate", -1),
                    r.optInt("minrate", -1),
                    r.optInt("maxrate", -1),
                    r.getInt("frameRate"),
                    type,
                    param,
                    r.optInt("pvWidth", -1),
                    r.optInt("pvHeight", -1),
                    r.optInt("pvFrameRate", -1),
                    modifyMetaList);
            // A later entry with the same key replaces the earlier one.
            encodeMetaMap.put(meta.key, meta);
        }

        Map<String, Object> ret = new HashMap<>();
        ret.put("modifyInterval", Integer.valueOf(modifyInterval));
        ret.put("encodeMetaMap", encodeMetaMap);
        return ret;
    }

    /**
     * The code rate thresholds of one codec, {"standard":a,"high":b,"super":c}, as [a, b, c]; a
     * missing level is 0. A null object gives an empty list, which stands for the built-in
     * thresholds.
     */
    public static List<Integer> parseCodeRateRange(JSONObject codeRateInfo) {
        // The list is empty only for null; any object gives exactly three entries.
        if (codeRateInfo == null) {
            return Collections.emptyList();
        }
        // The order is fixed: index 0 standard, 1 high, 2 super. E.g. {"standard":800,"high":1500}
        // gives [800, 1500, 0].
        String[] rateLevelName = new String[]{"standard", "high", "super"};
        List<Integer> codeRateRange = new ArrayList<>();
        for (String level : rateLevelName) {
            // optInt also gives 0 for a value that is not a number.
            codeRateRange.add(codeRateInfo.optInt(level));
        }
        return codeRateRange;
    }

    /**
     * True when element is a JSON object holding a non-null value for every one of keys.
     */
    public static boolean validateJsonObject(JsonElement element, String[] keys) {
        // A missing element, an array or a primitive fails at once.
        if (element == null || !element.isJsonObject()) {
            return false;
        }
        JsonObject object = element.getAsJsonObject();
        // With no keys, any JSON object passes.
        for (String key : keys) {
            JsonElement value = object.get(key);
            // An explicit JSON null counts as missing.
            if (value == null || value.isJsonNull()) {
                return false;
            }
        }
        return true;
    }
}
