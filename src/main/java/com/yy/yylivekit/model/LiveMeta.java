/*
 * Describes a live broadcast's settings as plain holders: a LiveMeta ties a level and a group to
 * one VideoMeta and one AudioMeta. The VideoMeta's EncodeMeta carries the encoder sizes, rates and
 * a list of ModifyMeta adjustment ranges. EncodeMeta's constructor holds the rules: it rejects a
 * null param and turns -1 sentinels into fixed defaults, so the stored rates and viewer sizes are
 * already resolved. toLandscape builds a second EncodeMeta from an existing one, swapping each
 * width and height pair, and passes the resolved values back through that same constructor.
 */
package com.yy.yylivekit.model;

import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

public class LiveMeta {
    public static class VideoMeta {
        public final String name;
        public final EncodeMeta encode;

        public VideoMeta(String name, EncodeMeta encode) {
            this.name = name;
            this.encode = encode;
        }

        @Override
        public String toString() {
            return "VideoMeta{" +
                    "name='" + name + '\'' +
                    ", encode=" + encode +
                    '}';
        }
    }

    public static class EncodeMeta {
        public final int isDefault;
        public final int key;
        public final int width;
        public final int height;
        public final int codeRate;
        public final int currate;
        public final int minrate;
        public final int maxrate;
        public final int frameRate;
        //       与yysdk的转换用字段
        public int type;
        /**
         * type and param are the only non-final fields of EncodeMeta, so they can be changed after
         * construction; param is checked for null only once, in the constructor.
         */
        public String param;
        //        观众端的分辨率, 帧率
        public final int pvWidth;
        public final int pvHeight;
        public final int pvFrameRate;

        /**
         * Stored as passed; toLandscape iterates it, so it has to be non-null before that call.
         */
        public final List<ModifyMeta> modifyMetaList;

        public EncodeMeta(int isDefault,
                          int key,
                          int width,
                          int height,
                          int codeRate,
                          int currate,
                          int minrate,
                          int maxrate,
                          int frameRate,
                          int type,
                          String param,
                          int pvWidth, int pvHeight, int pvFrameRate,
                          List<ModifyMeta> modifyMetaList) {
            // junit's Assert throws an AssertionFailedError on a null param, before any field is
            // assigned.
            Assert.assertNotNull(param);
            this.isDefault = isDefault;
            this.key = key;
            this.width = width;
            this.height = height;
            this.codeRate = codeRate;
            // -1 means not given: currate then follows codeRate, so codeRate 800 with currate -1
            // stores 800; any other value, including 0, is kept as is.
            this.currate = (currate == -1 ? codeRate : currate);
            this.minrate = (minrate == -1 ? 100 : minrate);
            this.maxrate = (maxrate == -1 ? 1200 : maxrate);
            this.frameRate = frameRate;
            this.param = param;
            this.type = type;
            // Viewer size defaults only on -1: pvWidth -1 and pvHeight -1 give 720 by 1280, while
            // 0 or other negative values pass through unchanged.
            this.pvWidth = pvWidth == -1 ? 720 : pvWidth;
            this.pvHeight = pvHeight == -1 ? 1280 : pvHeight;
            // The viewer frame rate never falls below the encoder's: frameRate 15 with pvFrameRate
            // 24 keeps 24, while 10, 0 or -1 all become 15.
            this.pvFrameRate = (pvFrameRate > 0) && (pvFrameRate >= frameRate) ? pvFrameRate : frameRate;
            this.modifyMetaList = modifyMetaList;
        }

        @Override
        public String toString() {
            return "EncodeMeta{" +
                    "isDefault=" + isDefault +
                    ", key=" + key +
                    ", width=" + width +
                    ", height=" + height +
                    ", codeRate=" + codeRate +
                    ", currate=" + currate +
                    ", minrate=" + minrate +
                    ", maxrate=" + maxrate +
                    ", frameRate=" + frameRate +
                    ", pvWidth=" + pvWidth +
                    ", pvHeight=" + pvHeight +
                    ", pvFrameRate=" + pvFrameRate +
                    ", type=" + type +
                    ", param='" + param + '\'' +
                    ", modifyMetaList=" + modifyMetaList +
                    '}';
        }

        public static EncodeMeta toLandscape(EncodeMeta origin) {
            // A square or already landscape encode is returned as the same object, not a copy;
            // only portrait sizes (width less than height) are rotated.
            if (origin.width >= origin.height) return origin;
            List<ModifyMeta> landscapeModifyMetaList = new ArrayList<>();
            for (ModifyMeta modifyMeta : origin.modifyMetaList) {
                // Each ModifyMeta is rebuilt with width and height swapped; rates, encodeId and
                // encodeParam are carried over unchanged.
                landscapeModifyMetaList.add(new ModifyMeta(modifyMeta.height, modifyMeta.width,
                        modifyMeta.minCodeRate, modifyMeta.maxCodeRate,
                        modifyMeta.minFrameRate, modifyMeta.maxFrameRate, modifyMeta.encodeId, modifyMeta.encodeParam));
            }
            // Passing height as width and pvHeight as pvWidth rotates both sizes: 720x1280 with
            // viewer 720x1280 becomes 1280x720 with viewer 1280x720. Every value passed is already
            // resolved, so the constructor's defaults give back the same values.
            return new EncodeMeta(origin.isDefault, origin.key, origin.height, origin.width,
                    origin.codeRate, origin.currate, origin.minrate, origin.maxrate,
                    origin.frameRate, origin.type, origin.param,
                    origin.pvHeight, origin.pvWidth, origin.pvFrameRate, landscapeModifyMetaList);
        }

    }

    /**
     * One adjustment range for an EncodeMeta: a size plus minimum and maximum code and frame
     * rates, stored without checks; encodeId and encodeParam stay mutable.
     */
    public static class ModifyMeta {
        public final int width;
        public final int height;
        public final int minCodeRate;
        public final int maxCodeRate;
        public final int minFrameRate;
        public final int maxFrameRate;
        public int encodeId;
        public String encodeParam;

        public ModifyMeta(int width, int height, int minCodeRate, int maxCodeRate, int minFrameRate, int maxFrameRate, int encodeId, String encodeParam) {
            this.width = width;
            this.height = height;
            this.minCodeRate = minCodeRate;
            this.maxCodeRate = maxCodeRate;
            this.minFrameRate = minFrameRate;
            this.maxFrameRate = maxFrameRate;
            this.encodeId = encodeId;
            this.encodeParam = encodeParam;
        }

        @Override
        public String toString() {
            return "ModifyMeta{" +
                    "width=" + width +
                    ", height=" + height +
                    ", minCodeRate=" + minCodeRate +
                    ", maxCodeRate=" + maxCodeRate +
                    ", minFrameRate=" + minFrameRate +
                    ", maxFrameRate=" + maxFrameRate +
                    ", encodeId=" + encodeId +
                    ", encodeParam='" + encodeParam + '\'' +
                    '}';
        }
    }

    public static class AudioMeta {
        public final String name;
        public final String group;

        public AudioMeta(String name, String group) {
            this.name = name;
            this.group = group;
        }

        @Override
        public String toString() {
            return "AudioMeta{" +
                    "name='" + name + '\'' +
                    ", group='" + group + '\'' +
                    '}';
        }
    }

    /**
     * No field is checked; toString prints the nested metas through their own toString.
     */
    public final int level;
    public final VideoMeta video;
    public final AudioMeta audio;
    public final String group;


    public LiveMeta(int level, VideoMeta video, AudioMeta audio, String group) {
        this.level = level;
        this.video = video;
        this.audio = audio;
        this.group = group;
    }

    @Override
    public String toString() {
        return "LiveMeta{" +
                "level=" + level +
                ", video=" + video +
                ", audio=" + audio +
                ", group='" + group + '\'' +
                '}';
    }
}
