/*
 * Feeds hand-built channel stream lists to LiveInfoFactoryV2.make and inspects the map it returns,
 * read under RetAudienceStream, RetAnchorStream and RetGroupInfo. Visibility rules built from
 * small region helpers are wrapped in AcceptanceRulesV2 together with the own uid. The stream
 * helpers write a json with rate and source, and mixed() splices in codec and gear_info so the
 * json rules have fields to match.
 */
package com.yy.yylivekit.audience.monitor;

import com.yy.livekit.protocol.nano.StreamCliMsg2C;
import com.yy.yylivekit.Kit;
import com.yy.yylivekit.model.GroupInfo;
import com.yy.yylivekit.model.LiveInfo;
import com.yy.yylivekit.model.StreamInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LiveInfoFactoryV2Test {

    /**
     * The own uid handed to AcceptanceRulesV2. A stream carrying it is expected to be left out of
     * the anchor LiveInfo.
     */
    private static final long SELF = 555;

    // A mixed stream is kept if one rule accepts all its fields: discrete, range, string and json object rules.
    @Test
    public void visibilityRulesFilterAudienceStreams() {
        // This rule needs gear in {1, 2} and appid within 10 to 20.
        StreamCliMsg2C.StreamVisibilityRule byGearAndAppId = new StreamCliMsg2C.StreamVisibilityRule();
        byGearAndAppId.gear = discrete(1, 2);
        byGearAndAppId.appid = range(10, 20);
        // This rule matches the stream json: codec must be "h265", and the nested gear_info object
        // must have gear 5.
        StreamCliMsg2C.StreamVisibilityRule byJson = new StreamCliMsg2C.StreamVisibilityRule();
        StreamCliMsg2C.FieldRegion gearInfo = new StreamCliMsg2C.FieldRegion();
        gearInfo.vtype = 2;
        gearInfo.attr = object("gear", discrete(5));
        byJson.json = object("codec", strings("h265"));
        byJson.json.fields.put("gear_info", gearInfo);
        AcceptanceRulesV2 rules = new AcceptanceRulesV2(new StreamCliMsg2C.StreamVisibilityRule[]{byGearAndAppId, byJson}, SELF);

        Map<String, Object> ret = LiveInfoFactoryV2.make(rules, channel(
                mixed("a", 1, 10, "\"h264\"", 1), mixed("b", 2, 20, "\"h264\"", 1), mixed("c", 3, 10, "\"h264\"", 1),
                mixed("d", 2, 21, "\"h264\"", 1), mixed("e", 9, 30, "\"h265\"", 5), mixed("f", 9, 30, "\"h265\"", 6),
                mixed("g", 9, 30, "[\"h264\",\"h265\"]", 5), Kit.mixedAudio("audio")));
        LiveInfo li = only((Set<LiveInfo>) ret.get(LiveInfoFactoryV2.RetAudienceStream));
        // Tracing the rules: a (gear 1, appid 10) and b (gear 2, appid 20) pass the first rule. c
        // fails on gear 3 and d on appid 21, and all four fail the h265 rule. e passes the json
        // rule, and f fails it on gear 6. g is expected kept with a codec array that includes
        // h265. The audio stream is not counted in this set of video names.
        assertEquals(new HashSet<>(Arrays.asList("a", "b", "e", "g")),
                li.streamInfoList.stream().map(si -> si.video.streamName).collect(Collectors.toSet()));
    }

    // Mix 1/2 (+5 transcoded, not own uid) make anchor LiveInfos, mix 3 (not gear 100) audience ones.
    @Test
    public void splitsAnchorAndAudienceStreams() {
        // Gets micNo 3, which the anchor LiveInfo is expected to copy.
        StreamCliMsg2C.StreamInfo anchorVideo = withJson(Kit.stream("av", 2, 2), 1200, 0);
        anchorVideo.micNo = 3;
        StreamCliMsg2C.StreamInfo self = withJson(Kit.stream("self", 2, 1), 1200, 0);
        self.uid = (int) SELF;
        // Gear 100 keeps this stream out of the audience LiveInfo, which holds only mv.
        StreamCliMsg2C.StreamInfo top = withJson(Kit.stream("top", 2, 3), 3000, 0);
        top.gear = 100;
        // An audio stream in group 2 with source 2 that the test expects in neither result; the
        // audience LiveInfo pairs mv with ma only.
        StreamCliMsg2C.StreamInfo lonelyAudio = Kit.mixedAudio("ma2");
        lonelyAudio.audioVideoGroup = 2;
        lonelyAudio.json = "{\"source\":2}";

        Map<String, Object> ret = LiveInfoFactoryV2.make(AcceptanceRulesV2.bypassingRules(SELF), channel(
                anchorVideo, Kit.stream("aa", 1, 2), withJson(Kit.stream("tv", 2, 5), 800, 0), self,
                Kit.mixedVideo("mv", 600), Kit.mixedAudio("ma"), top, lonelyAudio, Kit.stream("g3", 3, 3), Kit.stream("g5", 5, 0)));

        // Turned into a set so only() can check there is exactly one; list order is not asserted.
        LiveInfo anchor = only(new HashSet<>((List<LiveInfo>) ret.get(LiveInfoFactoryV2.RetAnchorStream)));
        assertEquals(Kit.ANCHOR, anchor.uid);
        assertEquals(3, anchor.micNo);
        assertFalse(anchor.isMix);
        assertEquals(2, anchor.streamInfoList.size());
        StreamInfo origin = anchor.streamInfoList.get(0), transcoded = anchor.streamInfoList.get(1);
        // The origin entry pairs av with aa and has type 0. The transcoded entry pairs tv, rate
        // 800, with the same aa and has type 1.
        assertEquals("av+aa 0", origin.video.streamName + "+" + origin.audio.streamName + " " + origin.type);
        assertEquals("tv+aa 1", transcoded.video.streamName + "+" + transcoded.audio.streamName + " " + transcoded.type);

        LiveInfo viewer = only((Set<LiveInfo>) ret.get(LiveInfoFactoryV2.RetAudienceStream));
        assertTrue(viewer.isMix);
        assertEquals(1, viewer.streamInfoList.size());
        StreamInfo mixed = viewer.streamInfoList.get(0);
        assertEquals("mv+ma 2", mixed.video.streamName + "+" + mixed.audio.streamName + " " + mixed.type);

        // Compared as sets, so the order of the group list is not checked.
        assertEquals(new HashSet<>(Arrays.asList(new GroupInfo(10, "g3", 3), new GroupInfo(10, "g5", 5))),
                new HashSet<>((List<GroupInfo>) ret.get(LiveInfoFactoryV2.RetGroupInfo)));
    }

    private static StreamCliMsg2C.StreamInfo mixed(String name, int gear, int appId, String codec, int gearNo) {
        StreamCliMsg2C.StreamInfo s = withJson(Kit.stream(name, 2, 3), 600, 0);
        s.gear = gear;
        s.appid = appId;
        // Replaces the closing brace of the withJson json to append codec and gear_info. This
        // relies on that json having a single "}". The codec is raw JSON, so it may be a string or
        // an array. For example, a ends with "source":0,"codec":"h264","gear_info":{"gear":1}}.
        s.json = s.json.replace("}", ",\"codec\":" + codec + ",\"gear_info\":{\"gear\":" + gearNo + "}}");
        return s;
    }

    private static StreamCliMsg2C.StreamInfo withJson(StreamCliMsg2C.StreamInfo s, int rate, int source) {
        s.json = "{\"rate\":" + rate + ",\"encoderType\":100,\"width\":1280,\"height\":720,\"fps\":24,\"source\":" + source + "}";
        return s;
    }

    private static StreamCliMsg2C.ChannelStreamInfo channel(StreamCliMsg2C.StreamInfo... streams) {
        StreamCliMsg2C.ChannelStreamInfo info = new StreamCliMsg2C.ChannelStreamInfo();
        info.streams = streams;
        return info;
    }

    /**
     * A region accepting only the listed integers; c's gear 3 fails discrete(1, 2).
     */
    private static StreamCliMsg2C.FieldRegion discrete(int... values) {
        StreamCliMsg2C.FieldRegion f = ints();
        f.integer.discrete = new StreamCliMsg2C.Discrete();
        f.integer.discrete.values = values;
        return f;
    }

    /**
     * Bounds behave inclusively in the test: appid 10 and 20 pass range(10, 20), and 21 does not.
     */
    private static StreamCliMsg2C.FieldRegion range(int min, int max) {
        StreamCliMsg2C.FieldRegion f = ints();
        f.integer.range = new StreamCliMsg2C.Range();
        f.integer.range.minValue = min;
        f.integer.range.maxValue = max;
        return f;
    }

    private static StreamCliMsg2C.FieldRegion ints() {
        StreamCliMsg2C.FieldRegion f = new StreamCliMsg2C.FieldRegion();
        f.integer = new StreamCliMsg2C.IntegerRegion();
        return f;
    }

    /**
     * A region accepting the listed strings; vtype is set to 1 here, while the integer regions
     * leave it unset.
     */
    private static StreamCliMsg2C.FieldRegion strings(String... values) {
        StreamCliMsg2C.FieldRegion f = new StreamCliMsg2C.FieldRegion();
        f.vtype = 1;
        f.str = new StreamCliMsg2C.StringRegion();
        f.str.values = values;
        return f;
    }

    private static StreamCliMsg2C.ObjectRegion object(String key, StreamCliMsg2C.FieldRegion field) {
        StreamCliMsg2C.ObjectRegion o = new StreamCliMsg2C.ObjectRegion();
        o.fields = new HashMap<>(Collections.singletonMap(key, field));
        return o;
    }

    /**
     * Asserts the set holds one element and returns it.
     */
    private static <T> T only(Set<T> set) {
        assertEquals(1, set.size());
        return set.iterator().next();
    }
}
