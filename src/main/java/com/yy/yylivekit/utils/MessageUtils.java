/*
 * Builds readable text for stream-protocol messages, for logging. printStreams and printRules open
 * a bracket and pass each element, with one shared StringBuffer, to the matching single-item
 * printer, adding a newline after every element. The rule printer goes down through field,
 * integer, string and object regions, and object regions call back into the field-region printer
 * for each map entry. Every appending method returns at once on a null buffer and writes empty
 * braces for a null item, so a missing nested part shows as {} rather than being dropped.
 */
package com.yy.yylivekit.utils;

import com.yy.livekit.protocol.nano.StreamCliMsg2C;
import com.yy.yylivekit.services.core.Uint32;
import com.yyproto.utils.FP;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;

public class MessageUtils {

    /**
     * Returns "[]" when FP.empty reports the array empty; otherwise every entry, the last
     * included, is followed by a newline, so two streams give
     * "[StreamInfo{...}\nStreamInfo{...}\n]".
     */
    public static String printStreams(StreamCliMsg2C.StreamInfo[] streams) {
        if(FP.empty(streams)) {
            return "[]";
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append("[");
        for(StreamCliMsg2C.StreamInfo stream : streams) {
            printStreamInfo(stream, buffer);
            buffer.append("\n");
        }
        buffer.append("]");
        return buffer.toString();
    }

    /**
     * Appends to the caller's buffer instead of returning a string, so printStreams can build one
     * text for many streams; a null streamInfo writes "StreamInfo{}".
     */
    public static void printStreamInfo(StreamCliMsg2C.StreamInfo streamInfo, StringBuffer buffer) {
        if(buffer == null) {
            return;
        }
        if(streamInfo != null) {
            buffer.append("StreamInfo{");
            buffer.append("streamName:" + streamInfo.streamName);
            buffer.append(",appid:" + streamInfo.appid);
            buffer.append(",bid:" + streamInfo.bid);
            // uid, cid and sid are written through Uint32.toUInt(...).longValue(), unlike the
            // other numeric fields, which are appended as they stand.
            buffer.append(",uid:" + Uint32.toUInt(streamInfo.uid).longValue());
            buffer.append(",cid:" + Uint32.toUInt(streamInfo.cid).longValue());
            buffer.append(",sid:" + Uint32.toUInt(streamInfo.sid).longValue());
            buffer.append(",micNo:" + streamInfo.micNo);
            buffer.append(",json:" + streamInfo.json);
            buffer.append(",audioVideoGroup:" + streamInfo.audioVideoGroup);
            buffer.append(",metadata:" + streamInfo.metadata);
            buffer.append(",streamGroup:" + streamInfo.streamGroup);
            buffer.append(",mix:" + streamInfo.mix);
            buffer.append(",extend:" + streamInfo.extend);
            buffer.append(",type:" + streamInfo.type);
            buffer.append(",ver:" + streamInfo.ver);
            buffer.append(",gear:" + streamInfo.gear);
            buffer.append(",mixGroupNo:" + streamInfo.mixGroupNo);
            buffer.append("}");
        } else {
            buffer.append("StreamInfo{}");
        }
    }

    /**
     * Same layout as printStreams: "[]" for an empty array, else each rule followed by a newline
     * inside one pair of brackets.
     */
    public static String printRules(StreamCliMsg2C.StreamVisibilityRule[] rules) {
        if(FP.empty(rules)) {
            return "[]";
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append("[");
        for(StreamCliMsg2C.StreamVisibilityRule rule : rules) {
            printVisibilityRule(rule, buffer);
            buffer.append("\n");
        }
        buffer.append("]");
        return buffer.toString();
    }

    /**
     * Writes the type, mix and gear field regions and then the json object region in that fixed
     * order, comma separated; each nested printer writes its own name before its braces.
     */
    public static void printVisibilityRule(StreamCliMsg2C.StreamVisibilityRule visibilityRule, StringBuffer buffer) {
        if(buffer == null) {
            return;
        }
        if(visibilityRule != null) {
            buffer.append("StreamVisibilityRule{");
            printFieldRegion(visibilityRule.type, buffer, "type");
            buffer.append(",");
            printFieldRegion(visibilityRule.mix, buffer, "mix");
            buffer.append(",");
            printFieldRegion(visibilityRule.gear, buffer, "gear");
            buffer.append(",");
            printObjectRegion(visibilityRule.json, buffer, "json");
            buffer.append("}");
        } else {
            buffer.append("StreamVisibilityRule{}");
        }
    }

    /**
     * Unlike the other printers this returns "" rather than braces for null input, and every
     * field, the last included, is followed by a space.
     */
    public static String printClientAttribute(StreamCliMsg2C.ClientAttribute clientAttribute) {
        if (clientAttribute == null) return "";
        StringBuffer sb = new StringBuffer();
        sb.append("H265:").append(clientAttribute.h265).append(" ");
        sb.append("Cpu:").append(clientAttribute.cpu).append(" ");
        sb.append("CpuFrequency:").append(clientAttribute.cpuFrequency).append(" ");
        sb.append("GraphicsCard:").append(clientAttribute.graphicsCard).append(" ");
        sb.append("DeviceMemory:").append(clientAttribute.deviceMemory).append(" ");
        return sb.toString();
    }

    /**
     * The name comes before the braces; object regions pass an empty name, so a map entry comes
     * out as key:{integer{...},str{...},attr{...}}.
     */
    private static void printFieldRegion(StreamCliMsg2C.FieldRegion region, StringBuffer buffer, String name) {
        if(buffer == null) {
            return;
        }
        buffer.append(name);
        if(region != null) {
            buffer.append("{");
            printIntegerRegion(region.integer, buffer, "integer");
            buffer.append(",");
            printStringRegion(region.str, buffer, "str");
            buffer.append(",");
            printObjectRegion(region.attr, buffer, "attr");
            buffer.append("}");
        } else {
            buffer.append("{}");
        }
    }

    /**
     * A missing discrete list or range is written as the word null, e.g. "integer{discrete:[1,
     * 2],range:null}"; with a range of 0 to 10 present the range part reads "range:min:0,max:10".
     */
    private static void printIntegerRegion(StreamCliMsg2C.IntegerRegion region, StringBuffer buffer, String name) {
        if(buffer == null) {
            return;
        }
        buffer.append(name);
        if(region != null) {
            buffer.append("{");
            String discrete = null;
            if(region.discrete != null) {
                discrete = Arrays.toString(region.discrete.values);
            }
            String range = null;
            if(region.range != null) {
                range = "min:" + region.range.minValue + ",max:" + region.range.maxValue;
            }
            buffer.append("discrete:" + discrete);
            buffer.append(",");
            buffer.append("range:" + range);
            buffer.append("}");
        } else {
            buffer.append("{}");
        }
    }

    /**
     * Values are written with Arrays.toString, so a null values array appears as "values:null"
     * inside the braces.
     */
    private static void printStringRegion(StreamCliMsg2C.StringRegion region, StringBuffer buffer, String name) {
        if(buffer == null) {
            return;
        }
        buffer.append(name);
        if(region != null) {
            buffer.append("{");
            buffer.append("values:" + Arrays.toString(region.values));
            buffer.append("}");
        } else {
            buffer.append("{}");
        }
    }

    /**
     * Writes {} both for a null region and for one whose fields FP.empty reports empty. Each entry
     * is written as key, colon, its field region with an empty name, then a comma, so one entry
     * "a" gives {a:{integer{...},str{...},attr{...}},}, in the map's own iteration order.
     */
    private static void printObjectRegion(StreamCliMsg2C.ObjectRegion region, StringBuffer buffer, String name) {
        if(buffer == null) {
            return;
        }
        buffer.append(name);
        if(region != null && !FP.empty(region.fields)) {
            buffer.append("{");
            Set<Map.Entry<String, StreamCliMsg2C.FieldRegion>> entrySet = region.fields.entrySet();
            for(Map.Entry<String, StreamCliMsg2C.FieldRegion> entry : entrySet) {
                buffer.append(entry.getKey() + ":");
                printFieldRegion(entry.getValue(), buffer, "");
                buffer.append(",");
            }
            buffer.append("}");
        } else {
            buffer.append("{}");
        }
    }
}
