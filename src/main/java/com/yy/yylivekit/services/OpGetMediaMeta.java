/*
 * Asks the stream configuration router for named configuration entries and hands the returned
 * strings to a pluggable Purpose that parses them. packRequest builds a protobuf request from the
 * channel, the current user and the Purpose's keys, plus a JSON object of device factors merged
 * with the Purpose's own factors. processResponse decodes the reply and either passes its config
 * map to Purpose.process or calls Failure when the map is empty. Each nested Purpose picks its
 * keys, by business name in some cases, parses its own entries and reports the result through its
 * own Completion callback.
 */
package com.yy.yylivekit.services;

import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.google.protobuf.nano.MessageNano;
import com.yy.livekit.protocol.nano.StreamConfig;
import com.yy.mediaframework.base.VideoEncoderType;
import com.yy.yylivekit.Env;
import com.yy.yylivekit.YLKEngine;
import com.yy.yylivekit.log.YLKLog;
import com.yy.yylivekit.model.Channel;
import com.yy.yylivekit.model.HardwareEncodeBlacklist;
import com.yy.yylivekit.model.HeartbeatIntervalSec;
import com.yy.yylivekit.model.LiveMeta;
import com.yy.yylivekit.model.NewSystemSupports;
import com.yy.yylivekit.model.VideoParams;
import com.yy.yylivekit.model.YLKMediaConfigs;
import com.yy.yylivekit.services.core.Pack;
import com.yy.yylivekit.services.core.Unpack;
import com.yy.yylivekit.utils.JsonUtils;
import com.yy.yylivekit.utils.RuntimeKit;
import com.yyproto.db.DCImpl;
import com.yyproto.utils.FP;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import junit.framework.Assert;

import org.json.JSONException;
import org.json.JSONObject;

public class OpGetMediaMeta implements Service.Operation {
    private static final String TAG = "OpGetMediaMeta";

    @Override
    public int serviceType() {
        return Env.STREAM_SERVICE_ROUTER;
    }

    @Override
    public int serviceNumber() {
        return 9700;
    }

    @Override
    public int jobNumber() {
        return 51;
    }

    /**
     * Called by processResponse when the reply holds no config entries, so the Purpose is never
     * run for that request.
     */
    public interface Failure {
        void didFailGettingMediaMeta();
    }

    /**
     * key() names the config entries to fetch, lvalue() adds request factors or returns null, and
     * process receives the reply's config map, which the implementations here read with the same
     * keys.
     */
    public interface Purpose {
        String[] key();
        Map<String, Object> lvalue();
        void process(Map<String, String> config);
    }

    private final Channel channel;
    private final Purpose purpose;
    private final Failure failure;

    /**
     * Only channel is asserted non-null; purpose and failure are not checked here, yet packRequest
     * calls purpose and processResponse calls purpose or failure, so both must be supplied.
     */
    public OpGetMediaMeta(Channel channel, Purpose purpose, Failure failure) {
        Assert.assertNotNull("必须提供Channel才能获取MediaMeta数据", channel);
        this.channel = channel;
        this.purpose = purpose;
        this.failure = failure;
    }

    @Override
    public Channel channel() {
        return channel;
    }

    @Override
    public PackType type() {
        return PackType.Normal;
    }

    @Override
    public void packRequest(Pack pack) {
        // The whole build sits in one try block, so a throw from any step before pushNoTag leaves
        // the pack without the request and is only logged.
        try {
            StreamConfig.GetStreamConfigReq req = new StreamConfig.GetStreamConfigReq();
            // The sequence number is the current time in milliseconds, and processResponse logs it
            // again from the reply.
            req.seq = System.currentTimeMillis();
            req.appid = YLKEngine.getSceneId();
            req.bid = 0;
            // The channel ids and the user id are narrowed to int by casts, so values beyond the
            // int range wrap.
            req.cid = (int) (channel != null ? channel.top : 0);
            req.sid = (int) (channel != null ? channel.sub : 0);
            req.uid = (int) DCImpl.getUserId();
            req.appkeys = purpose.key();
            // The merged factor JSON travels as UTF-8 bytes in the params field.
            req.params = lvalueFactors(purpose.lvalue()).getBytes("UTF-8");
            req.clientVer = RuntimeKit.appVersion(Env.instance().context());

            pack.pushNoTag(MessageNano.toByteArray(req));
            YLKLog.i("YLK", "OpGetMediaMeta seq:" + req.seq + ",purposeKey:" + Arrays.toString(purpose.key()) + ",uid:" + DCImpl.getUserId() + ",serviceType:" + serviceType() + ",channel:" + channel);
        } catch (Throwable t) {
            YLKLog.e("YLK", "OpGetMediaMeta packRequest Throwable:" + t);
        }
    }

    @Override
    public void processResponse(int seq, Unpack unpack) {
        // If mergeFrom throws, res stays this freshly created message, and the config check below
        // decides between failure and purpose.
        StreamConfig.GetStreamConfigResp res = new StreamConfig.GetStreamConfigResp();
        byte[] bytes = unpack.toArray();
        try {
            res = MessageNano.mergeFrom(res, bytes);
        } catch (Throwable t) {
            YLKLog.e("YLK", "OpGetMediaMeta processResponse Throwable:" + t);
        }

        YLKLog.i("YLK", "OpGetMediaMeta response seq:" + res.seq + ",ret:" + res.ret);
        // When FP.empty reports the config map empty, failure is notified and the purpose is never
        // run.
        if (FP.empty(res.config)) {
            YLKLog.e("YLK", "OpGetMediaMeta processResponse config null");
            failure.didFailGettingMediaMeta();
            return;
        }

        purpose.process(res.config);
    }

    /**
     * Builds the factor JSON sent with every request: fixed device and zero-valued defaults first,
     * then the caller's entries. Because JSONObject.put replaces an existing key, caller values
     * win; for example ForLinkMicEncodeMeta's "bitrate" overwrites the default 0. A throw midway
     * is logged, and whatever was put before it is still returned.
     */
    private String lvalueFactors(Map<String, Object> lvalue) {
        JSONObject _lvalue = new JSONObject();

        try {
            _lvalue.put("version", Env.instance().configsVersion());
            _lvalue.put("model", Build.MODEL.toLowerCase());  //终端的型号

            _lvalue.put("os", "android");//操作系统
            _lvalue.put("osversion", Build.VERSION.RELEASE);//操作系统版本
            _lvalue.put("ismac", false);
            _lvalue.put("electric_quantity", 0);//剩余电量
            _lvalue.put("power_source", 0);//充电状态

            _lvalue.put("terminalType", 0);
            _lvalue.put("bitrate", 0);
            _lvalue.put("width", 0);
            _lvalue.put("framerate", 0);
            _lvalue.put("height", 0);

            // Null or empty caller factors leave only the defaults; the purposes other than
            // ForLinkMicEncodeMeta return null here.
            if (!FP.empty(lvalue)) {
                Iterator entries = lvalue.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry entry = (Map.Entry) entries.next();
                    _lvalue.put((String) entry.getKey(), entry.getValue());
                }
            }
            YLKLog.i(TAG, "lvalueFactors lvalue = [" + _lvalue.toString() + "]");
        } catch (Throwable t) {
            YLKLog.e(TAG, "OpGetMediaMeta lvalueFactors Throwable:" + t);
        }

        return _lvalue.toString();
    }


    /**
     * Fetches the anchor encode configuration and the hardware-encoder blacklist in one request
     * and turns them into per-level encode metadata.
     */
    public static class ForPublishEncodeMeta implements Purpose {
        private static final String TAG = "ForPublishEncodeMeta";

        /**
         * Order matters: process reads index 0 as the anchor config and index 1 as the
         * hardware-encoder config, and the per-business arrays keep the same order.
         */
        private final String[] DefaultPublishConfigKey = new String[]{"mob_anchor_config", "mob_hwEncoder_config"};
        private final Map<String, String[]> OtherAppPublishConfigKey = new HashMap<String, String[]>(2) {
            {
                put(Constants.AppYiJian, new String[]{"yijian_anchor_config", "mob_hwEncoder_config"});
            }
        };

        private final String[] targetPublishConfigKey;

        public ForPublishEncodeMeta(Completion completion) {
            this.completion = completion;
            // The business name selects a custom key pair; a name not in the map gives null, so
            // the default keys are used.
            String[] customPublishConfigKey = OtherAppPublishConfigKey.get(Env.instance().names().business);
            if (!FP.empty(customPublishConfigKey)) {
                targetPublishConfigKey = customPublishConfigKey;
            } else {
                targetPublishConfigKey = DefaultPublishConfigKey;
            }
        }

        private final Completion completion;

        @Override
        public String[] key() {
            return targetPublishConfigKey;
        }

        @Override
        public Map<String, Object> lvalue() {
            return null;
        }

        @Override
        public void process(Map<String, String> config) {
            // Either entry may be missing from the reply; the parse helpers below turn a null or
            // empty string into empty results instead of failing.
            String anchorConfig = config.get(key()[0]);
            String hwEncodeConfig = config.get(key()[1]);

            try {
                // The blacklist is parsed first because parseAnchorConfig takes it as input.
                HardwareEncodeBlacklist hardwareEncodeBlacklist = parseHardwareEncodeBlacklist(hwEncodeConfig);
                Map<String, Object> anchorConfigMap = parseAnchorConfig(anchorConfig, hardwareEncodeBlacklist);
                // An empty anchor config gives the empty map, so the completion gets a null interval
                // and map.
                Integer modifyInterval = (Integer) anchorConfigMap.get("modifyInterval");
                Map<Integer, LiveMeta.EncodeMeta> metaMap = (Map<Integer, LiveMeta.EncodeMeta>) anchorConfigMap.get("encodeMetaMap");
                YLKLog.i(TAG, "finish Purpose " + Arrays.toString(key()));
                completion.didGetEncodeMeta(modifyInterval, metaMap, hardwareEncodeBlacklist);
            } catch (JSONException e1) {
                // A JSON error is only logged, so the completion is not called for this reply.
                YLKLog.e(TAG, "parse data failed!!" + Log.getStackTraceString(e1));
            }
        }

        /**
         * Runs the same parsing path as process on built-in default strings from Constants, with
         * no network request.
         */
        public void getDefaultConfig() {
            YLKLog.i(TAG, "getDefaultConfig");

            try {
                HardwareEncodeBlacklist hardwareEncodeBlacklist = parseHardwareEncodeBlacklist(Constants.DefaultHwEncoder);
                Map<String, Object> anchorConfigMap = parseAnchorConfig(Constants.DefaultResolution, hardwareEncodeBlacklist);
                // Casting to int unboxes the value, so the parsed default configuration must
                // contain "modifyInterval".
                int modifyInterval = (int) anchorConfigMap.get("modifyInterval");
                Map<Integer, LiveMeta.EncodeMeta> metaMap = (Map<Integer, LiveMeta.EncodeMeta>) anchorConfigMap.get("encodeMetaMap");
                YLKLog.i(TAG, "finish default Purpose " + Arrays.toString(key()));
                completion.didGetEncodeMeta(modifyInterval, metaMap, hardwareEncodeBlacklist);
            } catch (JSONException e1) {
                YLKLog.e(TAG, "parse data failed!!" + Log.getStackTraceString(e1));
            }
        }

        private HardwareEncodeBlacklist parseHardwareEncodeBlacklist(String hwEncodeConfig) {
            YLKLog.i(TAG, "parseHardwareEncodeBlacklist " + hwEncodeConfig);
            // An empty or null config yields a blacklist built from two empty sets.
            if (FP.empty(hwEncodeConfig)) {
                return new HardwareEncodeBlacklist(Collections.<String>emptySet(), Collections.<String>emptySet());
            }
            return JsonUtils.parseHardwareEncodeBlacklist(hwEncodeConfig);
        }

        private Map<String, Object> parseAnchorConfig(String anchorConfig, HardwareEncodeBlacklist hardwareEncodeBlacklist) throws JSONException {
            YLKLog.i(TAG, "parseAnchorConfig " + anchorConfig);
            // An empty or null config yields an immutable empty map, so callers get null for both
            // "modifyInterval" and "encodeMetaMap".
            if (FP.empty(anchorConfig)) {
                return Collections.emptyMap();
            }
            return JsonUtils.parsePublishEncodeConfig(anchorConfig, hardwareEncodeBlacklist);
        }

        public interface Completion {
            void didGetEncodeMeta(Integer modifyInterval, Map<Integer, LiveMeta.EncodeMeta> encodeMeta, HardwareEncodeBlacklist hardwareEncodeBlacklist);
        }
    }

    /**
     * Fetches the viewer configuration and reports the raw string together with bitrate ranges for
     * H.264 and H.265 and an H.265 decode-support value.
     */
    public static class ForViewerConfig implements Purpose {

        public ForViewerConfig(Completion completion) {
            this.completion = completion;
        }

        final Completion completion;

        /**
         * A new one-element array is built on every call; process reads index 0.
         */
        @Override
        public String[] key() {
            return new String[]{"mob_viewer_config"};
        }

        @Override
        public Map<String, Object> lvalue() {
            return null;
        }

        @Override
        public void process(Map<String, String> config) {
            String viewerConfig = config.get(key()[0]);

            // A missing or empty viewer entry ends processing silently, calling neither the
            // completion nor any failure callback.
            if (!FP.empty(viewerConfig)) {
                YLKLog.i(TAG, "ForViewerConfig get success!!" + viewerConfig);
                try {
                    List<Integer> h264RangeList = Collections.emptyList();
                    List<Integer> h265RangeList = Collections.emptyList();

                    JSONObject configObj = new JSONObject(viewerConfig);
                    final JSONObject codeRateLevelDefinition = configObj.optJSONObject("codeRateLevelDefinition");
                    JSONObject h265DecodeSupport = configObj.optJSONObject("h265DecodeSupport");

                    // Without a codeRateLevelDefinition object both range lists stay empty.
                    if (codeRateLevelDefinition != null) {
                        JSONObject h264 = codeRateLevelDefinition.optJSONObject("h264");
                        JSONObject h265 = codeRateLevelDefinition.optJSONObject("h265");

                        h264RangeList = parseCodeRateRange(h264);
                        h265RangeList = parseCodeRateRange(h265);
                    }

                    int h265DecodeSupportNum = 0;
                    if (h265DecodeSupport != null) {
                        // The support value sits in a nested object that reuses the key name
                        // "h265DecodeSupport"; a missing object or field gives 0.
                        h265DecodeSupportNum = h265DecodeSupport.optInt("h265DecodeSupport", 0);
                    }

                    // The configuration object is built with an empty map as its last argument.
                    completion.didGetMediaConfigs(viewerConfig, new YLKMediaConfigs(
                            h264RangeList, h265RangeList, h265DecodeSupportNum, Collections.emptyMap()
                    ));
                } catch (JSONException e1) {
                    YLKLog.e(TAG, "ForViewerConfig get failed!!" + Log.getStackTraceString(e1));
                }
            }
        }

        /**
         * Returns three values in the order standard, high, super. A missing level becomes 0. A
         * null codeRateInfo, a definition without "h264" or "h265", gives an empty list.
         */
        private List<Integer> parseCodeRateRange(JSONObject codeRateInfo) {
            return JsonUtils.parseCodeRateRange(codeRateInfo);
        }

        public interface Completion {
            void didGetMediaConfigs(String liveConfig, YLKMediaConfigs yyMediaConfigs);
        }
    }

    /**
     * Fetches the anchor stream naming configuration and builds the LiveMeta whose stream names
     * match the given encode level.
     */
    public static class ForLiveMeta implements Purpose {
        final String[] targetAnchorStreamKey;
        private final LiveMeta.EncodeMeta encodeMeta;
        private final Completion completion;

        ForLiveMeta(LiveMeta.EncodeMeta encodeMeta, Completion completion) {
            this.encodeMeta = encodeMeta;
            this.completion = completion;

            // The business name chooses between two fixed keys; any business other than the one in
            // Constants.AppYiJian uses the "mob_" key.
            if (Constants.AppYiJian.equals(Env.instance().names().business)) {
                targetAnchorStreamKey = new String[]{"yijian_anchor_stream"};
            } else {
                targetAnchorStreamKey = new String[]{"mob_anchor_stream"};
            }
        }

        @Override
        public String[] key() {
            return targetAnchorStreamKey;
        }

        @Override
        public Map<String, Object> lvalue() {
            return null;
        }


        /*
         * "config" : {
         * "mob_anchor_stream" : "{\"stream\":{\"1\"
         * :[{\"stream_group\":\"1234\",\"stream_name\":\"6288_54321_A\",\"type
         * \":1},{\"stream_group\":\"1234\",\"stream_name\":\"6288_54321_V1\",\"type
         * \":2}]}}"
         * }
         */
        @Override
        public void process(Map<String, String> config) {
            JsonParser jsonParser = new JsonParser();
            String anchorStreamString = config.get(key()[0]);
            YLKLog.i("YLK", "OpGetMediaMeta ForLiveMeta response:" + anchorStreamString);
            // Expects the entry to be a JSON object with a "stream" member; a missing entry makes
            // parse throw, and a missing member fails the assertion.
            JsonElement je = jsonParser.parse(anchorStreamString).getAsJsonObject().get("stream");
            Assert.assertTrue(je != null && !je.isJsonNull());
            JsonObject jsonObject = je.getAsJsonObject();

            completion.didGetLiveMeta(makeStreamMetaList(streamNamesFromObject(jsonObject)));
        }

        /**
         * Looks up the stream names by encodeMeta.key as a string and falls back to "default". For
         * example, key 1 uses the "1" entry; key 3 with no "3" entry uses "default"; if neither
         * exists the assertion fails.
         */
        private LiveMeta makeStreamMetaList(Map<String, Map<String, String>> streamNamesSet) {
            Assert.assertNotNull("流名称的档位配置不一定存在，但default配置是必须存在的", streamNamesSet.containsKey("default"));
            final int key = encodeMeta.key;
            Map<String, String> streamNames = streamNamesSet.get(String.valueOf(key));
            if (streamNames == null) {
                streamNames = streamNamesSet.get("default");
            }
            Assert.assertTrue(streamNames != null);

            LiveMeta.AudioMeta audioMeta = new LiveMeta.AudioMeta(
                    streamNames.get("audioName"),
                    streamNames.get("audioGroup")
            );
            LiveMeta.VideoMeta videoMeta = new LiveMeta.VideoMeta(
                    streamNames.get("videoName"),
                    encodeMeta
            );
            // The audio group is copied into a new String and passed both inside audioMeta and as
            // its own argument.
            final String audioGroup = new String(streamNames.get("audioGroup"));
            return new LiveMeta(key, videoMeta, audioMeta, audioGroup);
        }

        /**
         * Maps each level key to its audio name, video name and audio group. With the sample
         * above, "1" gives audioName 6288_54321_A, audioGroup 1234 and videoName 6288_54321_V1.
         */
        private Map<String, Map<String, String>> streamNamesFromObject(JsonObject obj) {
            Map<String, Map<String, String>> result = new HashMap<>();
            for (String key : obj.keySet()) {
                String audioName = null, videoName = null, audioGroup = null;
                JsonArray ja = obj.get(key).getAsJsonArray();
                // Type 2 is taken as video and type 1 as audio, and only audio items supply the
                // group; other types are ignored, and a later item of the same type overwrites an
                // earlier one.
                for (JsonElement e : ja) {
                    JsonObject o = e.getAsJsonObject();
                    final int type = o.get("type").getAsInt();
                    final String streamName = o.get("stream_name").getAsString();
                    if (type == 2) {
                        videoName = streamName;
                    } else if (type == 1) {
                        audioName = streamName;
                        audioGroup = o.get("stream_group").getAsString();
                    }
                }
                // A level lacking any of the three values is left out of the result, which can
                // make makeStreamMetaList fall back to "default".
                if (audioName == null || videoName == null || audioGroup == null) {
                    continue;
                }

                Map<String, String> streamNames = new HashMap<>();
                streamNames.put("audioName", audioName);
                streamNames.put("videoName", videoName);
                streamNames.put("audioGroup", audioGroup);

                result.put(key, streamNames);
            }
            return result;
        }

        public interface Completion {
            void didGetLiveMeta(LiveMeta liveMeta);
        }
    }

    /**
     * Fetches system parameters: the list of channels the new system applies to, with its list
     * mode, plus heartbeat intervals.
     */
    public static class ForSystemParams implements Purpose {

        private final Completion completion;

        public ForSystemParams(Completion completion) {
            this.completion = completion;
        }

        @Override
        public String[] key() {
            return new String[]{"sysparam"};
        }

        @Override
        public Map<String, Object> lvalue() {
            return null;
        }

        @Override
        public void process(Map<String, String> config) {
            JsonParser jsonParser = new JsonParser();
            String systemParamString = config.get(key()[0]);
            YLKLog.i("YLK", "OpGetMediaMeta ForSystemParams response:" + systemParamString);
            // The entry's JSON must hold an object under "sysparam"; the key name is used both for
            // the config map and inside the JSON.
            JsonElement je = jsonParser.parse(systemParamString).getAsJsonObject().get("sysparam");
            Assert.assertTrue(je != null && !je.isJsonNull());
            JsonObject jsonObject = je.getAsJsonObject();
            NewSystemSupports.Mode mode;
            JsonArray jsonArray;

            //  newmodel：0为白名单，其他为黑名单
            if (jsonObject.get("newmodel").getAsInt() == 0) {
                mode = NewSystemSupports.Mode.WhiteList;
                jsonArray = jsonObject.get("whitecids").getAsJsonArray();
            } else {
                mode = NewSystemSupports.Mode.BlackList;
                jsonArray = jsonObject.get("blackcids").getAsJsonArray();
            }

            HeartbeatIntervalSec heartbeatIntervalSec;
            // The presence of the video interval also requires "only_audio_heartbeat_time"; if the
            // video interval is absent, both fall back to 5 and 30.
            if (jsonObject.has("video_heartbeat_time")) {
                long videoHeartbeat = jsonObject.get("video_heartbeat_time").getAsLong();
                long audoOnlyHeartbeat = jsonObject.get("only_audio_heartbeat_time").getAsLong();
                heartbeatIntervalSec = new HeartbeatIntervalSec(videoHeartbeat, audoOnlyHeartbeat);
            } else {
                heartbeatIntervalSec = new HeartbeatIntervalSec(5,30);
            }

            // Gson converts the chosen JSON array of ids into a List of Long values.
            List<Long> channelIds = new Gson().fromJson(jsonArray, new TypeToken<List<Long>>() {
            }.getType());
            completion.didGetSystemParams(new NewSystemSupports(mode, channelIds), heartbeatIntervalSec);
        }

        public interface Completion {
            void didGetSystemParams(NewSystemSupports newSystemSupports, HeartbeatIntervalSec heartbeatIntervalSec);
        }
    }

    /**
     * Fetches the link-mic encode configuration for the given video parameters and passes the raw
     * config string on, unparsed.
     */
    public static class ForLinkMicEncodeMeta implements Purpose {
        private static final String TAG = "ForLinkMicEncodeMeta";
        String[] targetAnchorStreamKey;
        Completion completion;
        VideoParams videoParams;
        boolean isLinkMic = false;

        public ForLinkMicEncodeMeta(VideoParams videoParams, boolean islinkmic, Completion completion) {
            Assert.assertNotNull("videoParams must not nll", videoParams);
            YLKLog.i(TAG, "ForLinkMicEncodeMeta videoParams = [" + videoParams + "], islinkmic = [" + islinkmic + "]");
            this.completion = completion;
            this.videoParams = videoParams;
            isLinkMic = islinkmic;
            if (Constants.AppYiJian.equals(Env.instance().names().business)) {
                targetAnchorStreamKey = new String[]{"yijian_linkmic_config"};
            } else {
                targetAnchorStreamKey = new String[]{"mob_linkmic_config"};
            }
        }

        @Override
        public String[] key() {
            return targetAnchorStreamKey;
        }

        /**
         * Returns a new map on each call; its "ismac", "bitrate", "width", "framerate" and
         * "height" replace the zero or false defaults set in lvalueFactors, while "hevc" and
         * "scale" are added.
         */
        @Override
        public Map<String, Object> lvalue() {
            return new HashMap<String, Object>() {
                {
                    put("ismac", isLinkMic);
                    // Integer division drops the remainder, for example 1500000 becomes 1500 and
                    // 999 becomes 0.
                    put("bitrate", videoParams.currate / 1000);
                    put("width", videoParams.width);
                    put("framerate", videoParams.frameRate);
                    put("height", videoParams.height);
                    put("hevc", hevc(videoParams.encodeType));
                    // Portrait frames report "9_16", for example 720 by 1280; a square frame falls
                    // into "16_9".
                    put("scale", videoParams.width < videoParams.height ? "9_16" : "16_9");
                }
            };
        }

        /**
         * Only the two H.265 encoder types map to "h265"; every other type, including ones added
         * later, maps to "h264".
         */
        private String hevc(VideoEncoderType encodeType) {
            switch (encodeType) {
                case SOFT_ENCODER_H265:
                case HARD_ENCODER_H265:
                    return "h265";
            }
            return "h264";
        }

        @Override
        public void process(Map<String, String> config) {
            // The completion receives null if the reply lacks this key; no check is made here.
            String linkMicConfig = config.get(key()[0]);
            completion.didGetLinkMicEncodeMeta(linkMicConfig);
        }

        public interface Completion {
            void didGetLinkMicEncodeMeta(String linkMicEncodeMeta);
        }
    }
}
