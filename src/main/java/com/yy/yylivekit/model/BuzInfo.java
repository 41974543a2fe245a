/*
 * Business-side details of a stream: a lianmai type, a seat number and a string map of extra data.
 * The constructor and clone both copy the extra map into a new HashMap, so each BuzInfo owns its
 * own map.
 */
package com.yy.yylivekit.model;

import com.yyproto.utils.FP;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 业务相关的信息
 */
public class BuzInfo implements Serializable, Cloneable {

    /**
     * 连麦相关的信息
     */
    public final int lianmaiType;

    /**
     * 在麦上的坑位信息
     *
     * -1：非连麦模式
     * 0：laba
     * [1，n情况下]：连麦模式下麦上坑位号
     * n+1：音频连麦模式下的音频流
     */
    public final int seat;

    /**
     * 业务侧数据
     */
    public final Map<String, String> extend;

    public BuzInfo(int lianmaiType, int seat) {
        // Starts with an empty extra map.
        this(lianmaiType, seat, new HashMap<String, String>());
    }

    public BuzInfo(int lianmaiType, int seat, Map<String, String> extend) {
        this.lianmaiType = lianmaiType;
        this.seat = seat;
        // Copying keeps later edits to the caller's map out of this object; with empty input,
        // extend stays empty. The field is final, but the map it holds can still be changed.
        this.extend = new HashMap<>();
        if (!FP.empty(extend)) {
            this.extend.putAll(extend);
        }
    }

    @Override
    public BuzInfo clone() {
        Map<String, String> ex = new HashMap<>();
        if (!FP.empty(extend)) {
            ex.putAll(extend);
        }
        return new BuzInfo(lianmaiType, seat, ex);
    }

    @Override
    public String toString() {
        return "BuzInfo{" +
                "lianmaiType=" + lianmaiType +
                ", seat=" + seat +
                ", extend=" + extend +
                '}';
    }
}
