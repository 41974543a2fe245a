/*
 * Holds process-wide live-kit settings in one lazily created instance: app identifiers and names
 * from init, system parameters, encode configuration and media configs pushed later through the
 * package-private on… methods. onUpdateEncodeMeta turns raw encode entries into a map keyed by
 * VideoQuality, preferring H.265 entries where both codecs give the same quality;
 * adjustHardwareEncode then rewrites that map, switching hardware codecs to software ones when the
 * device or an encoder name is blacklisted, so it must run after an encode update has set the
 * blacklist. Readers get copies of the quality map rather than the field itself. init also seeds
 * the stream-manage token and version counter that incStreamManageVer advances.
 */
package com.yy.yylivekit;

import android.content.Context;
import android.os.Build;

import com.yy.mediaframework.YYVideoCodec;
import com.yy.yylivekit.log.YLKLog;
import com.yy.yylivekit.model.AppIDSet;
import com.yy.yylivekit.model.AppNames;
import com.yy.yylivekit.model.Channel;
import com.yy.yylivekit.model.ClientRole;
import com.yy.yylivekit.model.HardwareEncodeBlacklist;
import com.yy.yylivekit.model.HeartbeatIntervalSec;
import com.yy.yylivekit.model.LiveMeta;
import com.yy.yylivekit.model.NewSystemSupports;
import com.yy.yylivekit.model.NormalizedVideoCodec;
import com.yy.yylivekit.model.VideoQuality;
import com.yy.yylivekit.model.YLKMediaConfigs;
import com.yy.yylivekit.services.Service;
import com.yy.yylivekit.utils.VideoQualityCalc;
import com.yyproto.utils.FP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Env {
    public static final String TAG = "YLK";
    public static final int STREAM_SERVICE_ROUTER = 10588;
    public static final int STREAM_UPDATE_APPID = 10599;
    public static final int STREAM_RECORD_APPID = 10557;

    enum InitConfig {
        SystemParamInit,
        EncodeMetaUpdate,
        MediaConfigUpdate
    }

    private Context context;
    private ClientRole role = ClientRole.Audience;
    private AppIDSet appIDs;
    private AppNames names;
    private String configsVersion;
    private HeartbeatIntervalSec heartbeatSec;     // 心跳包发送间隔等信息
    private NewSystemSupports newSystem;    // 新系统支持情况
    private Integer modifyInterval;         // 码率调节间隔等信息
    private Map<Integer, LiveMeta.EncodeMeta> encodeMetaMap;    // 编码信息，码率信息
    /**
     * Starts as an empty map so availableQualities returns an empty list before any encode update.
     */
    private Map<VideoQuality, LiveMeta.EncodeMeta> qualityEncodeMetaMap = new HashMap<>();// 建模后的编码信息，码率信息
    private HardwareEncodeBlacklist blacklist;    // 硬件编码黑名单
    private YLKMediaConfigs ylkMediaConfigs;
    /**
     * 视频拉流策略
     */
    public int defaultVideoLineNum = -1;
    /**
     * 累计重连计数
     */
    public long currentStreamVersion = 0;
    /**
     * 拉流管理的token
     */
    private String streamManageToken;

    /**
     * 拉流请求版本
     */
    private long streaManageVer;


    /**
     * 硬解自定义设置 记录自定义状态
     */
    private byte hwEnableCustomerVal = 0x00;


    /**
     * 初始化系统参数
     */
    void onInitSysParams(NewSystemSupports newSys, HeartbeatIntervalSec hbSec) {
        // isNewSysSupport dereferences newSystem, so it needs this call to have run first.
        this.newSystem = newSys;
        this.heartbeatSec = hbSec;
    }

    /**
     * 码率变化参数更新
     */
    void onUpdateEncodeMeta(Integer modifyInt, Map<Integer, LiveMeta.EncodeMeta> metaMap,
                            HardwareEncodeBlacklist hardwareEncodeBlacklist) {
        YLKLog.i(TAG, "onUpdateEncodeMeta: " + metaMap);
        // On an empty map the method returns before touching any field, so the previous blacklist,
        // interval and quality map stay in place.
        if (FP.empty(metaMap)) {
            YLKLog.e(TAG, "onUpdateEncodeMeta encodeMetaMap empty ");
            return;
        }
        this.blacklist = hardwareEncodeBlacklist;
        this.encodeMetaMap = metaMap;
        // 根据码率分辨率等性能 建模为VideoQuality

        Map<VideoQuality, LiveMeta.EncodeMeta> videoH264Meta = new HashMap<>();
        Map<VideoQuality, LiveMeta.EncodeMeta> videoH265Meta = new HashMap<>();

        // Entries of any other codec type are dropped; if two entries of one codec evaluate to the
        // same quality, the one iterated later replaces the earlier.
        for (LiveMeta.EncodeMeta meta : metaMap.values()) {
            if (meta.type == NormalizedVideoCodec.VIDEO_H264 || meta.type == NormalizedVideoCodec.VIDEO_X264) {
                videoH264Meta.put(VideoQualityCalc.eval(meta.currate, meta.type), meta);
            } else if (meta.type == NormalizedVideoCodec.VIDEO_H265 || meta.type == NormalizedVideoCodec.VIDEO_X265) {
                videoH265Meta.put(VideoQualityCalc.eval(meta.currate, meta.type), meta);
            }
        }

        // h265的级别覆盖
        Map<VideoQuality, LiveMeta.EncodeMeta> encodeMetaMap = new HashMap<>(videoH265Meta);
        for (Map.Entry<VideoQuality, LiveMeta.EncodeMeta> entry : videoH264Meta.entrySet()) {
            if (!videoH265Meta.keySet().contains(entry.getKey())) {
                encodeMetaMap.put(entry.getKey(), entry.getValue());
            }
        }

        // Set only after the empty check, so modifyInterval stays null until the first non-empty
        // update, and modifyInterval() unboxes it.
        this.modifyInterval = modifyInt;
        this.qualityEncodeMetaMap = encodeMetaMap;

        YLKLog.i(TAG, "qualityEncodeMetaMap:" + encodeMetaMap);
    }


    void onUpdateMediaConfig(YLKMediaConfigs mediaConfig) {
        YLKLog.i(TAG, "updateMediaConfig: " + mediaConfig);
        ylkMediaConfigs = mediaConfig;
    }

    /**
     * Construction goes through Holder, whose class initialization creates the instance once, on
     * the first instance() call.
     */
    private Env() {
    }

    /**
     * 全局Env
     */
    public static Env instance() {
        return Holder.instance;
    }

    private static class Holder {
        private static final Env instance = new Env();
    }

    /**
     * 初始化
     */
    void init(Context ctx,
              AppNames appNames,
              String configsVer,
              AppIDSet ids) {
        this.context = ctx;
        this.names = appNames;
        this.configsVersion = configsVer;
        this.appIDs = ids;
        // Each init creates a fresh token from the current milliseconds and a random UUID. The
        // version starts at milliseconds times 1000, so a later init starts above an earlier
        // counter that advanced fewer than 1000 times per elapsed millisecond.
        streamManageToken = System.currentTimeMillis() + "_" + UUID.randomUUID().toString();
        streaManageVer = System.currentTimeMillis() * 1000;
    }

    boolean isNewSysSupport(Channel info) {
        return newSystem.channelSupported(info);
    }

    static boolean isReady() {
        return Service.isReady();
    }

    public Context context() {
        return context;
    }

    public AppIDSet appIDs() {
        return appIDs;
    }

    void setAppIDs(AppIDSet ids) {
        this.appIDs = ids;
    }

    public AppNames names() {
        return names;
    }

    public String configsVersion() {
        return configsVersion;
    }

    public HeartbeatIntervalSec heartbeatIntervalSec() {
        return heartbeatSec;
    }

    public List<VideoQuality> availableQualities() {
        return new ArrayList<>(qualityEncodeMetaMap().keySet());
    }

    public Map<VideoQuality, LiveMeta.EncodeMeta> qualityEncodeMetaMap() {
        // A HashMap copy, so changing the returned map leaves the field intact; the EncodeMeta
        // values themselves are the same objects.
        return new HashMap<>(qualityEncodeMetaMap);
    }

    public int modifyInterval() {
        return modifyInterval;
    }

    public YLKMediaConfigs getYlkMediaConfigs() {
        // Before any media config update, defaults from VideoQualityCalc are used and kept for
        // later calls.
        if (ylkMediaConfigs == null) {
            ylkMediaConfigs = VideoQualityCalc.getDefaultMediaConfigs();
        }
        return ylkMediaConfigs;
    }

    public ClientRole getRole() {
        return role;
    }

    public void setRole(ClientRole role) {
        this.role = role;
    }

    public String getStreamManageToken() {
        return streamManageToken;
    }

    public long getStreamManageVer() {
        return streaManageVer;
    }

    public long incStreamManageVer() {
        // Pre-increment returns the new value, one above the previous getStreamManageVer.
        return ++streaManageVer;
    }

    public void setHwEnableCustomerValue(int hwEnableKey) {

        // Key 302 sets the low four bits (H.264 flag) and 316 the high four bits (H.265 flag);
        // other keys are ignored, and bits are only ever set, never cleared. Example: 302 then 316
        // gives 0xff.
        switch (hwEnableKey) {
            case 302: {
                this.hwEnableCustomerVal |= 0xf;
                break;
            }
            case 316: {
                this.hwEnableCustomerVal |= 0xf0;
                break;

            }

            default:
                break;
        }
    }

    public boolean isCustomerSetH265HwEnable() {
        // The byte is sign-extended to int before masking, but the mask keeps only bits 4 to 7.
        // Example: a stored 0xff byte is -1 as an int, and -1 & 0xf0 is 240, which is above zero.
        if ((hwEnableCustomerVal & 0xf0) > 0) {
            return true;
        } else {
            return false;
        }

    }

    public boolean isCustomerSetH264HwEnable() {

        if ((hwEnableCustomerVal & 0xf) > 0) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isHardwareEncoderType(int codecType) {
        // Only the H264 and H265 normalized codes count as hardware; X264, X265 and any other code
        // count as software.
        switch (codecType) {
            case NormalizedVideoCodec.VIDEO_X264:
                return false;
            case NormalizedVideoCodec.VIDEO_H264:
                return true;
            case NormalizedVideoCodec.VIDEO_X265:
                return false;
            case NormalizedVideoCodec.VIDEO_H265:
                return true;
            default:
                return false;
        }
    }

    /**
     * 根据硬编黑名单及码率配置调整硬编使用与否
     */
    public void adjustHardwareEncode() {
        // Iterates a copy and swaps in the rebuilt map at the end; the EncodeMeta objects are
        // changed in place, so the raw encodeMetaMap sees the same changes.
        Map<VideoQuality, LiveMeta.EncodeMeta> map = new HashMap<>();
        Set<Map.Entry<VideoQuality, LiveMeta.EncodeMeta>> entries = qualityEncodeMetaMap().entrySet();
        Iterator<Map.Entry<VideoQuality, LiveMeta.EncodeMeta>> iterator = entries.iterator();
        while (iterator.hasNext()) {
            Map.Entry<VideoQuality, LiveMeta.EncodeMeta> entry = iterator.next();
            LiveMeta.EncodeMeta meta = entry.getValue();
            VideoQuality quality = entry.getKey();
            // Uses the blacklist set by the last non-empty onUpdateEncodeMeta.
            int type = adjustedEncodeId(meta.type, blacklist);
            if (type != meta.type) {
                YLKLog.i(TAG, "adjustHardwareEncode from: " + meta.type + " to:" + type);
                // When the new codec is software, the encoder parameter strings are cleared on the
                // meta and on each of its modify entries.
                if (!isHardwareEncoderType(type)) {
                    meta.param = "";
                }
                for (LiveMeta.ModifyMeta m : meta.modifyMetaList) {
                    m.encodeId = type;
                    if (!isHardwareEncoderType(type)) {
                        m.encodeParam = "";
                    }
                }
                meta.type = type;
            }
            map.put(quality, meta);
        }
        qualityEncodeMetaMap = map;
        YLKLog.i(TAG, "adjustHardwareEncode qualityEncodeMeta: " + qualityEncodeMetaMap);
    }

    /**
     * 根据编码类型/手机是否黑名单调整硬编/软编
     */
    private int adjustedEncodeId(int id, HardwareEncodeBlacklist blacklist) {
        int hwId = id;
        // A match on the device model, the H.264 encoder name or the H.265 encoder name all count;
        // then H264 becomes X264, H265 becomes X265, and other codes pass through. Example: a
        // blacklisted model turns an H265 meta into X265.
        if (blacklist.contains(Build.MODEL)
                || blacklist.contains(YYVideoCodec.getH264EncodeName())
                || blacklist.contains(YYVideoCodec.getH265EncodeName())) {
            if (id == NormalizedVideoCodec.VIDEO_H264) {
                hwId = NormalizedVideoCodec.VIDEO_X264;
            } else if (id == NormalizedVideoCodec.VIDEO_H265) {
                hwId = NormalizedVideoCodec.VIDEO_X265;
            }
        }
        return hwId;
    }
}
