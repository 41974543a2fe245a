/*
 * Converts one server channel-stream message into the result map the audience monitor reads: mixed
 * viewer streams grouped by source, raw anchor streams grouped by uid with their transcoded
 * variants, transcoding configs read from raw video JSON, and group or broadcast-audio entries.
 * make is the entry point; it runs four independent passes over the same stream array and collects
 * their outputs under the Ret* keys. Viewer streams must pass the visibility rules in
 * AcceptanceRulesV2 before audio and video are paired by group number, and anchor streams skip
 * rules.selfUID. Video and audio parsing share the JSON attribute decoding that also fills a
 * media-config map keyed by MediaVideoMsg constants.
 */
package com.yy.yylivekit.audience.monitor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.medialib.video.MediaVideoMsg;
import com.yy.livekit.protocol.nano.StreamCliMsg2C;
import com.yy.yylivekit.log.YLKLog;
import com.yy.yylivekit.model.AudioInfo;
import com.yy.yylivekit.model.BuzInfo;
import com.yy.yylivekit.model.GroupInfo;
import com.yy.yylivekit.model.LiveInfo;
import com.yy.yylivekit.model.MetaData;
import com.yy.yylivekit.model.MixVideoLayout;
import com.yy.yylivekit.model.NormalizedVideoCodec;
import com.yy.yylivekit.model.SMStreamMix;
import com.yy.yylivekit.model.SMStreamType;
import com.yy.yylivekit.model.SMVideoCodec;
import com.yy.yylivekit.model.StreamInfo;
import com.yy.yylivekit.model.TransConfig;
import com.yy.yylivekit.model.VideoGearInfo;
import com.yy.yylivekit.model.VideoInfo;
import com.yy.yylivekit.model.VideoQuality;
import com.yy.yylivekit.services.core.Uint32;
import com.yy.yylivekit.utils.ArrayUtils;
import com.yy.yylivekit.utils.JsonUtils;
import com.yy.yylivekit.utils.Tuple;
import com.yy.yylivekit.utils.VideoQualityCalc;
import com.yyproto.utils.FP;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import junit.framework.Assert;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All members are static; the only fields are constants and two static lookup tables used by the
 * parsers below.
 */
public class LiveInfoFactoryV2 {

    private static final String TAG = "LiveInfoFactoryV2";

    /**
     * Filled from makeAnchorBundle's result list; its order follows HashMap iteration over uids,
     * so it is not tied to stream order.
     */
    public static final String RetAnchorStream = "AnchorStream"; //List<LiveInfo>

    /**
     * Filled from makeViewerBundle after filterLiveInfo, one LiveInfo per source.
     */
    public static final String RetAudienceStream = "AudienceStream"; //Set<LiveInfo>

    /**
     * Value is the Set<TransConfig> built by parseAnchorStreamCompat from raw video streams.
     */
    public static final String RetTransConfig = "TransConfig";

    /**
     * Value is the List<GroupInfo> from extractLiveGroupInfo, in stream-array order.
     */
    public static final String RetGroupInfo = "GroupInfo";

    /**
     * 解析Source，i.e. RetAudienceStream的key值
     */
    public static final String RetSource = "Source";

    /**
     * 解析MicNum，i.e. 麦序值，下麦返回-1
     */
    public static final String RetMicNum = "MicNum";

    /**
     * 解析StreamInfo, i.e. 视频流信息
     */
    public static final String RetStreamInfo = "StreamInfo";

    /**
     * The returned map holds exactly the four keys AudienceStream, GroupInfo, AnchorStream and
     * TransConfig; Source, MicNum and StreamInfo are keys of the per-uid entries made in
     * parseAnchorStreamInfos. channelStreamInfo itself is dereferenced, so it must not be null.
     */
    public static Map<String, Object> make(
            AcceptanceRulesV2 rules, StreamCliMsg2C.ChannelStreamInfo channelStreamInfo
    ) {
        // An empty or missing stream list becomes an empty array, so every pass below runs without
        // null checks and the result then holds only empty collections.
        StreamCliMsg2C.StreamInfo[] streamArray = !FP.empty(channelStreamInfo.streams) ? channelStreamInfo.streams : StreamCliMsg2C.StreamInfo.emptyArray();
        List<GroupInfo> groupInfoList = extractLiveGroupInfo(streamArray);
        Map<String, Object> anchorInfo = makeAnchorBundle(streamArray, rules);
        Set<LiveInfo> viewerSet = makeViewerBundle(streamArray, rules);
        Map<String, Object> ret = new HashMap<>();
        ret.put(RetAudienceStream, viewerSet);
        ret.put(RetGroupInfo, groupInfoList);
        // makeAnchorBundle returns its two results packed in one map; they are unpacked here into
        // the top-level keys.
        ret.put(RetAnchorStream, anchorInfo.get(RetAnchorStream));
        ret.put(RetTransConfig, anchorInfo.get(RetTransConfig));
        return ret;
    }

    /**
     * 构造 Viewer stream 信息
     *
     * @param streamArray stream 列表
     * @return LiveInfo
     */
    private static Set<LiveInfo> makeViewerBundle(StreamCliMsg2C.StreamInfo[] streamArray, AcceptanceRulesV2 rules) {
        Map<Integer, List<StreamInfo>> viewerStreams = parseViewerStreamInfos(streamArray, rules);
        YLKLog.i(TAG, "makeViewerBundle viewerInfoSize:" + FP.size(viewerStreams));
        YLKLog.i(TAG, "makeViewerBundle viewerInfo:" + viewerStreams);
        Set<LiveInfo> targetViewer = new HashSet<>();
        Set<Integer> sourceSet = viewerStreams.keySet();
        for (Integer source : sourceSet) {
            List<StreamInfo> viewerStream = viewerStreams.get(source);
            if (FP.empty(viewerStream)) {
                continue;
            }
            // Mixed streams are grouped by source rather than by anchor, so uid is 0 and mic is
            // -1; the boolean is true here and false for anchor entries.
            targetViewer.add(new LiveInfo(0L, -1, source, viewerStream, true));
        }
        return filterLiveInfo(targetViewer);
    }

    /**
     * 过滤假流：任务是给定一个流集合，然后过滤掉假流和真流同时存在的情况
     *
     * @param liveInfoSet 流集合
     * @return
     */
    private static Set<LiveInfo> filterLiveInfo(Set<LiveInfo> liveInfoSet) {
        // Sets with zero or one entry are returned unchanged.
        if (FP.size(liveInfoSet) > 1) {
            Set<LiveInfo> hasVideoSet = new HashSet<>();
            Set<LiveInfo> noVideoSet = new HashSet<>();
            for (LiveInfo liveInfo : liveInfoSet) {
                if (liveInfo.hasVideo()) {
                    hasVideoSet.add(liveInfo);
                } else {
                    noVideoSet.add(liveInfo);
                }
            }
            // Only when entries with video and entries without video both exist are the no-video
            // ones dropped; if all have video, or none do, the input set is returned as is.
            // Example: three sources, two with video and one audio-only, yields the two with
            // video.
            if (!FP.empty(hasVideoSet) && !FP.empty(noVideoSet)) {
                YLKLog.i(TAG, "filterLiveInfo viewerInfo: " + hasVideoSet);
                return new HashSet<>(hasVideoSet);
            }
        }
        return liveInfoSet;
    }

    /**
     * A null region or null value means no constraint and passes. For vtype 0 a non-empty discrete
     * list takes priority over the range, and the range is inclusive at both ends: with range
     * 1..3, value 3 passes and 4 fails. For vtype 1 the value must be in the string list. Any
     * other vtype, or a region lacking its sub-object, passes.
     */
    private static boolean checkFieldRegion(StreamCliMsg2C.FieldRegion fieldRegion, Object object) {
        if (fieldRegion == null || object == null) {
            return true;
        }
        boolean isValid = true;
        if (fieldRegion.vtype == 0 && fieldRegion.integer != null) {
            if (fieldRegion.integer.discrete != null && !FP.empty(fieldRegion.integer.discrete.values)) {
                int[] values = fieldRegion.integer.discrete.values;
                // contains compares with equals against boxed Integers, so only an Integer object
                // can match here.
                isValid = Arrays.asList(ArrayUtils.toObject(values)).contains(object);
            } else if (fieldRegion.integer.range != null) {
                // The object must be an Integer on this branch, or the cast throws.
                int value = (int) object;
                int minValue = fieldRegion.integer.range.minValue;
                int maxValue = fieldRegion.integer.range.maxValue;
                isValid = minValue <= value && value <= maxValue;
            }
        }
        // vtype cannot be both 0 and 1, so at most one of the two branches sets isValid.
        if (fieldRegion.vtype == 1 && fieldRegion.str != null && !FP.empty(fieldRegion.str.values)) {
            String[] values = fieldRegion.str.values;
            isValid = Arrays.asList(values).contains(object);
        }
        return isValid;
    }

    /**
     * 判断是否属于区间
     *
     * @param objectRegion
     * @param json
     * @return
     */
    private static boolean checkObjectRegion(StreamCliMsg2C.ObjectRegion objectRegion, String json) {
        // A missing rule, a rule with no fields, or an empty JSON string all count as accepted.
        if (objectRegion == null || FP.empty(objectRegion.fields) || FP.empty(json)) {
            return true;
        }
        boolean isValid = true;
        try {
            // If the JSON fails to parse, the exception is caught below while isValid is still
            // true, so the stream is accepted.
            JSONObject jsonObject = new JSONObject(json);
            Set<Map.Entry<String, StreamCliMsg2C.FieldRegion>> entrySet = objectRegion.fields.entrySet();
            for (Map.Entry<String, StreamCliMsg2C.FieldRegion> entry : entrySet) {
                String key = entry.getKey();
                StreamCliMsg2C.FieldRegion value = entry.getValue();
                // Keys the rule names but the JSON lacks are not checked, so an absent field never
                // causes rejection.
                if (jsonObject.has(key) && jsonObject.get(key) != null) {
                    switch (value.vtype) {
                        case 0:
                            // For a JSON array, one passing element is enough. Example: discrete
                            // values {1,2} and JSON [5,2] pass on the second element. An empty
                            // array leaves isValid true, because any earlier false has already
                            // returned.
                            JSONArray intArray = jsonObject.optJSONArray(key);
                            if (intArray != null) {
                                for (int i = 0; i < intArray.length(); i++) {
                                    int valueInt = intArray.optInt(i);
                                    isValid = checkFieldRegion(value, valueInt);
                                    if (isValid) {
                                        break;
                                    }
                                }
                            } else {
                                // optInt yields 0 when the value cannot be read as an int, so such
                                // a value is checked as 0.
                                isValid = checkFieldRegion(value, jsonObject.optInt(key));
                            }
                            break;
                        case 1:
                            JSONArray stringArray = jsonObject.optJSONArray(key);
                            if (stringArray != null) {
                                for (int i = 0; i < stringArray.length(); i++) {
                                    String valueStr = stringArray.optString(i);
                                    isValid = checkFieldRegion(value, valueStr);
                                    if (isValid) {
                                        break;
                                    }
                                }
                            } else {
                                isValid = checkFieldRegion(value, jsonObject.optString(key));
                            }
                            break;
                        case 2:
                            // A nested object is checked recursively against the nested region in
                            // value.attr; if the value is not an object, getJSONObject throws and
                            // the catch below returns the current isValid, which is true at this
                            // point.
                            JSONObject attr = jsonObject.getJSONObject(key);
                            isValid = checkObjectRegion(value.attr, attr != null ? attr.toString() : null);
                            break;
                        default:
                            break;
                    }
                    // Fields are combined with AND: the first failing field ends the check.
                    if (!isValid) {
                        return isValid;
                    }
                }
            }
        } catch (Throwable t) {
            YLKLog.e(TAG, "checkObjectRegion Throwable:" + t);
        }
        return isValid;
    }

    /**
     * 规则，当其中有一项不满足条件则丢弃
     *
     * @param rule
     * @param streamInfo
     */
    private static boolean shouldAccept(StreamCliMsg2C.StreamVisibilityRule rule, StreamCliMsg2C.StreamInfo streamInfo) {
        // All five checks must pass; once one fails, the later ones are skipped. A null sub-region
        // in the rule imposes no constraint.
        boolean isValid = true;
        isValid = isValid && checkFieldRegion(rule.type, streamInfo.type);
        isValid = isValid && checkFieldRegion(rule.mix, streamInfo.mix);
        isValid = isValid && checkFieldRegion(rule.gear, streamInfo.gear);
        isValid = isValid && checkFieldRegion(rule.appid, streamInfo.appid);
        isValid = isValid && checkObjectRegion(rule.json, streamInfo.json);
        return isValid;
    }

    /**
     * 找到符合规则的流进行拼装
     *
     * @param streamArray
     * @param rules
     * @return
     */
    private static Map<Integer, List<StreamInfo>> parseViewerStreamInfos(StreamCliMsg2C.StreamInfo[] streamArray, AcceptanceRulesV2 rules) {
        // First pass collects accepted mixed audio by pair and mixed video lists by pair; second
        // pass merges each pair and files the result under its source.
        Map<Integer, AudioInfo> audios = new HashMap<>();
        Map<Integer, List<VideoInfo>> videos = new HashMap<>();
        for (StreamCliMsg2C.StreamInfo streamInfo : streamArray) {
            // Only SM_MIX streams are considered, and streams with gear 100 are skipped before any
            // rule is checked.
            if (streamInfo.gear == 100 || streamInfo.mix != SMStreamMix.SM_MIX) {
                continue;
            }
            boolean isValid = false;
            // With no rules every stream is accepted; otherwise rules are combined with OR, and
            // the first accepting rule ends the loop.
            if (FP.empty(rules.visibilityRules)) {
                isValid = true;
            } else {
                for (StreamCliMsg2C.StreamVisibilityRule rule : rules.visibilityRules) {
                    isValid = shouldAccept(rule, streamInfo);
                    if (isValid) {
                        break;
                    }
                }
            }
            if (!isValid) {
                continue;
            }
            int streamType = streamInfo.type;
            if (streamType == SMStreamType.Audio) {
                // parseAudioInfo always returns a tuple, so no null check is needed; a later audio
                // with the same pair replaces the earlier one.
                Tuple<Long, AudioInfo> audioTuple = parseAudioInfo(streamInfo, true);
                audios.put(audioTuple.b.pair, audioTuple.b);
            } else if (streamType == SMStreamType.Video) { //在 video 视频流
                // parseVideoInfo returns null for missing or invalid attribute JSON, and such
                // streams are dropped here.
                Tuple<Long, VideoInfo> videoTuple = parseVideoInfo(streamInfo, true);
                if (videoTuple != null) {
                    // Several videos may share one pair; all are kept in arrival order.
                    List<VideoInfo> videoInfoList = videos.get(videoTuple.b.pair);
                    if (videoInfoList == null) {
                        videoInfoList = new ArrayList<>();
                        videos.put(videoTuple.b.pair, videoInfoList);
                    }
                    videoInfoList.add(videoTuple.b);
                }
            }
        }
        // The union of pairs means audio-only and video-only pairs both produce entries.
        Set<Integer> allPairs = new HashSet<>();
        allPairs.addAll(videos.keySet());
        allPairs.addAll(audios.keySet());
        Map<Integer, List<StreamInfo>> sourceToStream = new HashMap<>();
        for (Integer pair : allPairs) {
            AudioInfo audio = audios.get(pair);
            List<VideoInfo> videoInfoList = videos.get(pair);
            // Every pair came from at least one of the two maps, so audio and videos cannot both
            // be missing.
            Assert.assertFalse(audio == null && FP.empty(videoInfoList));
            VideoInfo video = FP.first(videoInfoList);
            // The first video's source wins when a video exists; otherwise the audio's source is
            // used.
            int source = video != null ? video.source : audio.source;
            // Different pairs can share a source, so their streams are appended to the same list.
            // Example: pairs 1 and 2 both with source 3 give one list holding both.
            List<StreamInfo> streams = sourceToStream.get(source);
            if (streams == null) {
                streams = new ArrayList<>();
            }
            if (!FP.empty(videoInfoList)) {
                for (VideoInfo videoInfo : videoInfoList) {
                    // Each video is joined with the pair's audio, which is null when no audio had
                    // that pair; the last argument is 2 here, against 0 for raw and 1 for
                    // transcoded anchor streams.
                    streams.add(new StreamInfo(videoInfo, audio, 2));
                }
            } else {
                streams.add(new StreamInfo(null, audio, 2));
            }
            sourceToStream.put(source, streams);
        }
        return sourceToStream;
    }


    /**
     * 构造 Anchor stream 信息
     *
     * @param streamArray stream 列表
     * @return Map<String, Object>
     */
    private static Map<String, Object> makeAnchorBundle(StreamCliMsg2C.StreamInfo[] streamArray, AcceptanceRulesV2 rules) {
        // Raw streams, transcoded videos and trans configs are each parsed in a separate pass over
        // the same array.
        Map<Long, Map<String, Object>> anchorStreams = parseAnchorStreamInfos(streamArray);
        Map<Long, List<VideoInfo>> transcodedVideos = parseTranscodedVideoInfos(streamArray);
        Set<TransConfig> transConfigs = parseAnchorStreamCompat(streamArray);
        YLKLog.i(TAG, "makeAnchorBundle anchorArraySize: [" + FP.size(anchorStreams) + "]");
        YLKLog.i(TAG, "makeAnchorBundle anchorInfo: " + anchorStreams);
        YLKLog.i(TAG, "makeAnchorBundle transInfo: " + transcodedVideos);

        List<LiveInfo> results = new ArrayList<>();

        for (Long uid : anchorStreams.keySet()) {
            // Streams published under rules.selfUID are left out of the anchor list.
            if (uid == rules.selfUID) {
                YLKLog.i(TAG, "makeAnchorBundle filter same UID = [" + rules.selfUID + "]");
                continue;
            }

            Map<String, Object> anchorEntry = anchorStreams.get(uid);
            // These three values come from the per-uid entry built in parseAnchorStreamInfos.
            Integer micNo = (Integer) anchorEntry.get(RetMicNum);
            StreamInfo originStream = (StreamInfo) anchorEntry.get(RetStreamInfo);
            Integer source = (Integer) anchorEntry.get(RetSource);
            // Transcoded entries carry only video, so each reuses the raw stream's audio, which
            // may be null.
            AudioInfo originAudio = originStream.audio;

            List<StreamInfo> itsStreams = new ArrayList<>();
            // The raw stream is always first, followed by the transcoded videos in array order.
            itsStreams.add(originStream); // 源流

            // Transcoded videos are looked up only for uids that have a raw stream; others are not
            // used.
            List<VideoInfo> shiftedVideos = transcodedVideos.get(uid);
            if (shiftedVideos != null) {
                for (VideoInfo videoInfo : shiftedVideos) {
                    itsStreams.add(new StreamInfo(videoInfo, originAudio, 1));
                }
            }

            LiveInfo hintLiveInfo = new LiveInfo(uid, micNo, source, itsStreams, false);
            results.add(hintLiveInfo);
        }

        // Double-brace initialisation creates an anonymous HashMap subclass holding the two
        // results.
        return new HashMap<String, Object>() {
            {
                put(RetAnchorStream, results);
                put(RetTransConfig, transConfigs);
            }
        };
    }

    /**
     * 解析 Anchor stream 兼容字段信息
     * {
     * "compat": {
     * "trans_config": [
     * { "channel_id" : xxxxxxxxxxxx,
     * "meta_data" : { "key": value, ... } //绑定到转码流元数据
     * }
     * ]
     * }
     * }
     *
     * @param streamArray streamArray
     * @return Set<TransConfig>
     */
    private static Set<TransConfig> parseAnchorStreamCompat(StreamCliMsg2C.StreamInfo[] streamArray) {
        // Only raw (SM_RAW or SM_RAW2) video streams are read for trans_config.
        Set<TransConfig> transConfigs = new HashSet<>();
        for (StreamCliMsg2C.StreamInfo streamInfo : streamArray) {
            if (streamInfo.mix != SMStreamMix.SM_RAW && streamInfo.mix != SMStreamMix.SM_RAW2) {
                continue;
            }
            int streamType = streamInfo.type;
            if (streamType != SMStreamType.Video) {
                continue;
            }
            long uid = Uint32.toUInt(streamInfo.uid).longValue();
            if (!FP.empty(streamInfo.json)) {
                // Gson's parse throws on malformed JSON; nothing here catches it, so it propagates
                // out of make.
                JsonElement attrElement = new JsonParser().parse(streamInfo.json);
                if (attrElement != null) {
                    // The attribute JSON, compat and each trans_config entry must be JSON objects,
                    // and trans_config must be an array, or the getAs calls throw.
                    JsonObject attrObject = attrElement.getAsJsonObject();
                    JsonElement compatElement = attrObject.get("compat");
                    if (compatElement != null && !compatElement.isJsonNull()) {
                        JsonObject compatObject = compatElement.getAsJsonObject();
                        JsonElement transConfig = compatObject.get("trans_config");
                        if (transConfig != null) {
                            for (JsonElement configElement : transConfig.getAsJsonArray()) {
                                JsonElement channelIdElement = configElement.getAsJsonObject().get("channel_id");
                                JsonElement metaDataElement = configElement.getAsJsonObject().get("meta_data");
                                // Entries without meta_data are skipped; entries with it also need
                                // channel_id, since its value is read below.
                                if (metaDataElement != null && !metaDataElement.isJsonNull()) {
                                    MetaData metaDataKv = new MetaData();
                                    Set<Map.Entry<String, JsonElement>> metaDataEntries = metaDataElement.getAsJsonObject().entrySet();
                                    for (Map.Entry<String, JsonElement> entry : metaDataEntries) {
                                        String key = entry.getKey();
                                        JsonElement valueElement = entry.getValue();
                                        int realValue = 0;
                                        // 布尔值转为 1/0
                                        if (valueElement.getAsJsonPrimitive().isBoolean()) {
                                            realValue = valueElement.getAsBoolean() ? 1 : 0;
                                        } else {
                                            realValue = valueElement.getAsInt();
                                        }
                                        // Keys must be numeric strings in short range, or
                                        // Short.valueOf throws NumberFormatException.
                                        metaDataKv.put(Short.valueOf(key), realValue);

                                    }
                                    transConfigs.add(new TransConfig(uid, channelIdElement.getAsInt(), metaDataKv));
                                }
                            }
                        }
                    }
                }
            }
        }
        return transConfigs;
    }

    private static Map<Long, Map<String, Object>> parseAnchorStreamInfos(StreamCliMsg2C.StreamInfo[] streamArray) {
        // At most one audio and one video are kept per uid; a later raw stream of the same type
        // overwrites the earlier one.
        Map<Long, AudioInfo> audioStreams = new HashMap<>();
        Map<Long, VideoInfo> videoStreams = new HashMap<>();
        Map<Long, Integer> vMicNumbers = new HashMap<>();
        Map<Long, Integer> aMicNumbers = new HashMap<>();
        for (StreamCliMsg2C.StreamInfo streamInfo : streamArray) {
            if (streamInfo.mix == SMStreamMix.SM_RAW || streamInfo.mix == SMStreamMix.SM_RAW2) {
                int streamType = streamInfo.type;
                long uid = Uint32.toUInt(streamInfo.uid).longValue();
                int mic = streamInfo.micNo;
                if (streamType == SMStreamType.Audio) {
                    // The mic number is recorded before parsing, so it is kept even when the video
                    // parse fails; such uids are ignored because the loop below covers only parsed
                    // streams.
                    aMicNumbers.put(uid, mic);
                    Tuple<Long, AudioInfo> tuple = parseAudioInfo(streamInfo, false);
                    if (tuple != null) {
                        audioStreams.put(tuple.a, tuple.b);
                    }
                } else if (streamType == SMStreamType.Video) {
                    vMicNumbers.put(uid, mic);
                    Tuple<Long, VideoInfo> tuple = parseVideoInfo(streamInfo, false);
                    if (tuple != null) {
                        videoStreams.put(tuple.a, tuple.b);
                    }
                }
            }
        }
        Set<Long> allUIDs = new HashSet<>();
        allUIDs.addAll(videoStreams.keySet());
        allUIDs.addAll(audioStreams.keySet());
        Map<Long, Map<String, Object>> streams = new HashMap<>();
        for (final Long uid : allUIDs) {
            final AudioInfo audio = audioStreams.get(uid);
            final VideoInfo video = videoStreams.get(uid);
            // The video stream's mic number is preferred over the audio one.
            final Integer micNo = vMicNumbers.get(uid) == null ? aMicNumbers.get(uid) : vMicNumbers.get(uid);
            Assert.assertFalse(audio == null && video == null);
            streams.put(uid, new HashMap<String, Object>() {
                {
                    // As with viewer streams, the video's source wins when both halves exist.
                    put(RetSource, video != null ? video.source : audio.source);
                    put(RetMicNum, micNo == null ? -1 : micNo);
                    // Either half may be null; 0 marks the raw stream in StreamInfo.
                    put(RetStreamInfo, new StreamInfo(video, audio, 0));
                }
            });
        }
        return streams;
    }

    /**
     * 构造转码流信息
     *
     * @param streamArray stream 列表
     * @return Map<Long, List < VideoInfo>>
     */
    private static Map<Long, List<VideoInfo>> parseTranscodedVideoInfos(StreamCliMsg2C.StreamInfo[] streamArray) {
        // Only SM_TRANS_CODE video streams are collected, grouped by uid in arrival order;
        // transcoded audio is not read.
        Map<Long, List<VideoInfo>> videoInfos = new HashMap<>();
        for (StreamCliMsg2C.StreamInfo streamInfo : streamArray) {
            if (streamInfo.mix != SMStreamMix.SM_TRANS_CODE) {
                continue;
            }
            int streamType = streamInfo.type;
            if (streamType == SMStreamType.Video) {
                Tuple<Long, VideoInfo> tuple = parseVideoInfo(streamInfo, false);
                if (tuple != null) {
                    List<VideoInfo> list = videoInfos.get(tuple.a);
                    if (list == null) {
                        list = new ArrayList<>();
                        videoInfos.put(tuple.a, list);
                    }
                    list.add(tuple.b);
                }
            }
        }
        return videoInfos;
    }

    /**
     * Maps attribute names in the stream JSON to MediaVideoMsg config keys;
     * parseLiveStreamInfoConfig copies every listed attribute that is present, for audio and video
     * alike.
     */
    private static final Map<String, Integer> conversionRules = new HashMap<String, Integer>() {
        {
            put("rate", MediaVideoMsg.LiveStreamCfgKey.STREAM_CONFIG_KEY_CODE_RATE);
            put("encoderType", MediaVideoMsg.LiveStreamCfgKey.STREAM_CONFIG_KEY_ENCODE_TYPE);
            put("channel", MediaVideoMsg.LiveStreamCfgKey.STREMA_CONFIG_KEY_AUDIO_CHANNELS);
            put("sample_rate", MediaVideoMsg.LiveStreamCfgKey.STREAM_CONFIG_KEY_AUDIO_SAMPLERATE);
            put("fps", MediaVideoMsg.LiveStreamCfgKey.STREAM_CONFIG_KEY_FRAME_RATE);
            put("width", MediaVideoMsg.LiveStreamCfgKey.STREAM_CONFIG_KEY_RESOLUTION_WIDTH);
            put("height", MediaVideoMsg.LiveStreamCfgKey.STREAM_CONFIG_KEY_RESOLUTION_HEIGHT);
        }
    };

    /**
     * Attributes a video stream's JSON must carry; parseVideoInfo reads each of them with
     * getAsInt.
     */
    private static final String[] requisiteAttrElements = {"rate", "encoderType", "width", "height", "fps"};

    /**
     * 视频流解析
     *
     * @param streamInfo 流信息
     * @param isMix
     * @return Tuple<Long, VideoInfo>
     */
    private static Tuple<Long, VideoInfo> parseVideoInfo(StreamCliMsg2C.StreamInfo streamInfo, boolean isMix) {
        // Returns null for a null stream, empty JSON or failed attribute validation; every caller
        // drops null results.
        if (streamInfo == null) {
            YLKLog.e(TAG, "服务器返回了错误的视频流信息（主信息错误）: " + streamInfo);
            return null;
        }
        if (FP.empty(streamInfo.json)) {
            YLKLog.e(TAG, "服务器视频数据为null");
            return null;
        }
        // A malformed JSON string makes Gson throw here; it is not caught in this method.
        JsonElement attrElement = new JsonParser().parse(streamInfo.json);
        if (!JsonUtils.validateJsonObject(attrElement, requisiteAttrElements)) {
            YLKLog.e(TAG, "服务器返回了错误的视频流信息（属性信息错误）: " + streamInfo.json);
            return null;
        }
        Integer appId = streamInfo.appid;
        String name = streamInfo.streamName;
        long uid = Uint32.toUInt(streamInfo.uid).longValue();
        // A positive mixGroupNo wins, otherwise audioVideoGroup is used. Example: mixGroupNo 0 and
        // audioVideoGroup 5 give pair 5. This pair is what links audio to video in
        // parseViewerStreamInfos.
        Integer pair = (streamInfo.mixGroupNo > 0) ? streamInfo.mixGroupNo : streamInfo.audioVideoGroup;
        JsonObject attrObject = attrElement.getAsJsonObject();
        int rate = attrObject.get("rate").getAsInt();
        int encode = attrObject.get("encoderType").getAsInt();
        int width = attrObject.get("width").getAsInt();
        int height = attrObject.get("height").getAsInt();
        int fps = attrObject.get("fps").getAsInt();
        JsonElement sourceElement = attrObject.get("source");
        // isMs depends on the field being present, not on its value, so an explicit source of 0
        // still sets isMs true.
        int source = sourceElement != null ? sourceElement.getAsInt() : 0;//没有人携带source字段时设unknown
        boolean isMs = sourceElement != null;
        Set<String> tags = new HashSet<>();
        JsonElement tagElement = attrObject.get("tag");
        // The tag array must hold strings; with no tag field the set is {"mob"}, while an empty
        // array gives an empty set.
        if (tagElement != null) {
            JsonArray tagArray = tagElement.getAsJsonArray();
            for (JsonElement element : tagArray) {
                tags.add(element.getAsString());
            }
        } else {
            tags.add("mob");
        }
        JsonElement buzObject = attrObject.get("businessInfo");
        BuzInfo buzInfo = null;
        if (buzObject != null) {
            // lianmaiType and seat become fields; every other key goes into extend as its JSON
            // text, so string values keep their quotes. Example: {"seat":2,"x":"a"} gives seat 2,
            // lianmaiType -1 and extend {x: "\"a\""}.
            List<String> buzKey = FP.toList(new String[]{"lianmaiType", "seat"});
            JsonElement lianmaiElement = buzObject.getAsJsonObject().get("lianmaiType");
            JsonElement seatElement = buzObject.getAsJsonObject().get("seat");
            int lianmaiType = lianmaiElement != null ? lianmaiElement.getAsInt() : -1;
            int seat = seatElement != null ? seatElement.getAsInt() : -1;
            Map<String, String> extend = new HashMap<>();
            Set<String> exKeys = buzObject.getAsJsonObject().keySet();
            for (String exKey : exKeys) {
                if (buzKey.contains(exKey)) {
                    continue;
                }
                JsonElement exKeyValue = buzObject.getAsJsonObject().get(exKey);
                if (exKeyValue != null) {
                    extend.put(exKey, exKeyValue.toString());
                }

            }
            buzInfo = new BuzInfo(lianmaiType, seat, extend);
        } else {
            //没拿到业务信息按麦序为-1处理
            buzInfo = new BuzInfo(-1, -1);
        }
        JsonElement gearObject = attrObject.get("gear_info");
        VideoGearInfo videoGearInfo = null;
        // With gear_info present, missing fields fall back to -1 or ""; if all three are missing,
        // videoGearInfo stays null.
        if (gearObject != null) {
            JsonElement gearElement = gearObject.getAsJsonObject().get("gear");
            JsonElement nameElement = gearObject.getAsJsonObject().get("name");
            JsonElement seqElement = gearObject.getAsJsonObject().get("seq");
            int gear = gearElement != null ? gearElement.getAsInt() : -1;
            String gearName = nameElement != null ? nameElement.getAsString() : "";
            int seq = seqElement != null ? seqElement.getAsInt() : -1;
            if (gear != -1 || !FP.empty(gearName) || seq != -1) {
                videoGearInfo = new VideoGearInfo(
                        gear,
                        gearName,
                        seq,
                        rate
                );
            }
        } else {
            // Without gear_info a gear is derived from bitrate and codec, where any encoder other
            // than H264 is treated as H265. gear is ordinal + 1 and seq is gear times 100: ordinal
            // 2 gives gear 3 and seq 300.
            VideoQuality quality = VideoQualityCalc.eval(rate, encode != SMVideoCodec.VIDEO_H264 ? NormalizedVideoCodec.VIDEO_H265 : NormalizedVideoCodec.VIDEO_H264);
            videoGearInfo = new VideoGearInfo(
                    quality.ordinal() + 1,
                    VideoQuality.description(quality),
                    (quality.ordinal() + 1) * 100,
                    rate
            );
            YLKLog.i(TAG, "parseVideoInfo fake video gear=" + videoGearInfo);
        }
        // A present layout array is parsed and sorted by mic; otherwise a single zero-geometry
        // entry for this stream's uid is used.
        MixVideoLayout mixVideoLayout = attrObject.get("layout") != null ? parseLayoutParams(attrObject) : createLayoutParams(uid);
        // The JSON string is parsed again inside parseLiveStreamInfoConfig to fill the config map.
        Map<Integer, Integer> liveStreamInfoCfg = parseLiveStreamInfoConfig(streamInfo, pair, uid, SMStreamType.Video);
        return new Tuple<>(
                uid,
                new VideoInfo(
                        appId,
                        name,
                        source,
                        isMs,
                        width,
                        height,
                        rate,
                        encode,
                        fps,
                        pair,
                        buzInfo,
                        mixVideoLayout,
                        isMix,
                        videoGearInfo,
                        liveStreamInfoCfg,
                        tags
                )
        );
    }

    /**
     * 解析音频流信息
     *
     * @param streamInfo 音频流信息
     * @param isMix      混流标志
     * @return Tuple<Long, AudioInfo>
     */
    private static Tuple<Long, AudioInfo> parseAudioInfo(StreamCliMsg2C.StreamInfo streamInfo, boolean isMix) {
        // Always returns a tuple; unlike video, the audio JSON is optional and not validated, so
        // an empty attribute string gives source 0 and isMs false.
        Integer appId = streamInfo.appid;
        String name = streamInfo.streamName;
        long uid = Uint32.toUInt(streamInfo.uid).longValue();
        Integer pair = (streamInfo.mixGroupNo > 0) ? streamInfo.mixGroupNo : streamInfo.audioVideoGroup;
        Map<Integer, Integer> liveStreamInfoCfg = parseLiveStreamInfoConfig(streamInfo, pair, uid, SMStreamType.Audio);

        int source = 0;
        boolean isMs = false;
        String attr = streamInfo.json;
        if (!FP.empty(attr)) {
            // A non-object or malformed JSON value makes Gson throw here.
            JsonObject attrObj = new JsonParser().parse(attr).getAsJsonObject();
            if (attrObj != null) {
                JsonElement sourceElement = attrObj.get("source");
                // Same source rule as video: presence of the field, not its value, sets isMs.
                source = sourceElement != null ? sourceElement.getAsInt() : 0;//没有人携带source字段时设unknown
                isMs = sourceElement != null;
            }
        }
        return new Tuple<>(
                uid,
                new AudioInfo(
                        appId,
                        name,
                        source,
                        isMs,
                        pair,
                        isMix,
                        liveStreamInfoCfg
                )
        );
    }

    /**
     * 转换 LiveStreamInfoConfig
     *
     * @param streamInfo
     * @return
     */
    private static Map<Integer, Integer> parseLiveStreamInfoConfig(StreamCliMsg2C.StreamInfo streamInfo, final Integer pair, final long uid, final int streamType) {
        // Stream type, speaker uid, pair and the fast-access flag set to 1 are always present,
        // even with empty JSON.
        final Map<Integer, Integer> configs = new HashMap<Integer, Integer>() {
            {
                put(MediaVideoMsg.LiveStreamCfgKey.STREAM_CONFIG_KEY_STREAM_TYPE, mediaTypeFromStreamType(streamType));
                // uid arrives as an unsigned value in a long; casting to int keeps the low 32
                // bits, so uids above Integer.MAX_VALUE become negative again.
                put(MediaVideoMsg.LiveStreamCfgKey.STREAM_CONFIG_KEY_SPEAKER_UID, (int) uid);
                put(MediaVideoMsg.LiveStreamCfgKey.STREAM_CONFIG_KEY_STREAM_A_V_PAIR_ID, pair);
                put(MediaVideoMsg.LiveStreamCfgKey.STREAM_CONFIG_KEY_ENABLE_FAST_ACCESS, 1);
            }
        };
        String attr = streamInfo.json;
        if (FP.empty(attr)) {
            return configs;
        }
        // Each listed attribute that exists is read with getAsInt, so a non-numeric value throws.
        JsonObject attrObject = new JsonParser().parse(attr).getAsJsonObject();
        if (attrObject != null) {
            Set<String> keySet = conversionRules.keySet();
            for (String key : keySet) {
                if (attrObject.has(key)) {
                    Integer configKey = conversionRules.get(key);
                    configs.put(configKey, attrObject.get(key).getAsInt());
                }
            }
        }
        return configs;
    }

    /**
     * 构造分组 groupInfo 信息
     *
     * @param streamArray streamArray
     * @return List<GroupInfo>
     */
    private static List<GroupInfo> extractLiveGroupInfo(StreamCliMsg2C.StreamInfo[] streamArray) {
        // Group and BcAudio streams are collected regardless of mix or visibility rules, named by
        // streamGroup, in array order.
        List<GroupInfo> groups = new ArrayList<>();
        for (StreamCliMsg2C.StreamInfo streamInfo : streamArray) {
            int streamType = streamInfo.type;
            if (streamType != SMStreamType.Group && streamType != SMStreamType.BcAudio) {
                continue;
            }
            Integer appId = streamInfo.appid;
            String name = streamInfo.streamGroup;
            groups.add(new GroupInfo(appId, name, streamType));
        }
        return groups;
    }

    /**
     * 解析混流布局参数
     * <p>
     * layout 数组中每项包含 mic、uid、h、w、x、y，结果按 mic 升序排列
     *
     * @param attrObject attrObject
     * @return MixVideoLayout
     */
    private static MixVideoLayout parseLayoutParams(JsonObject attrObject) {
        // Each layout item must carry w, h, x, y, mic and uid, or reading the missing one throws.
        JsonElement layoutArrayElement = attrObject.get("layout");
        List<MixVideoLayout.Params> layoutParams = new ArrayList<>();
        for (JsonElement layoutElement : layoutArrayElement.getAsJsonArray()) {
            JsonObject layoutObj = layoutElement.getAsJsonObject();
            int w = layoutObj.get("w").getAsInt();
            int h = layoutObj.get("h").getAsInt();
            int x = layoutObj.get("x").getAsInt();
            int y = layoutObj.get("y").getAsInt();
            int mic = layoutObj.get("mic").getAsInt();
            long uid = layoutObj.get("uid").getAsLong();
            layoutParams.add(new MixVideoLayout.Params(h, w, x, y, mic, uid));
        }
        // Items are sorted by ascending mic: mics 2, 0, 1 come out as 0, 1, 2.
        if (FP.size(layoutParams) > 1) {
            Collections.sort(layoutParams, new Comparator<MixVideoLayout.Params>() {
                @Override
                public int compare(MixVideoLayout.Params o1, MixVideoLayout.Params o2) {
                    return o1.mic - o2.mic;
                }
            });
        }
        return new MixVideoLayout(MixVideoLayout.Style.NA, layoutParams);
    }

    /**
     * Builds the fallback layout: one entry with zero geometry and mic 0 for the given uid.
     */
    private static MixVideoLayout createLayoutParams(final long uid) {
        List<MixVideoLayout.Params> layoutParams = new ArrayList<MixVideoLayout.Params>() {
            {
                add(new MixVideoLayout.Params(0, 0, 0, 0, 0, uid));
            }
        };
        return new MixVideoLayout(MixVideoLayout.Style.NA, layoutParams);
    }

    /**
     * Only Audio and Video have a media type; any other stream type maps to -1.
     */
    private static int mediaTypeFromStreamType(int streamType) {
        switch (streamType) {
            case SMStreamType.Audio:
                return MediaVideoMsg.LiveStreamType.STREAM_TYPE_AUDIO;
            case SMStreamType.Video:
                return MediaVideoMsg.LiveStreamType.STREAM_TYPE_VIDEO;
        }
        return -1;
    }
}
