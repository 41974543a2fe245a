/*
 * Identifies a room by top and sub channel numbers, with a flag that defers the join. Equality and
 * hashing use only top and sub, so delayJoin does not tell two channels apart.
 */
package com.yy.yylivekit.model;

/**
 * 模型：INT的频道号，根据频道号就可进入房间
 */
public class Channel {

    /**
     * 顶级房间号
     */
    public final long top;

    /**
     * 子房间号
     */
    public final long sub;

    /**
     * 是否延迟进频道，为true的话不会发送进频道的请求，可手动调用进频道流程，用于外部确认是否进sub
     */
    public final boolean delayJoin;

    public Channel(long top) {
        // With a single number the sub channel equals the top one; for example, new Channel(100)
        // is top 100, sub 100, with no delayed join.
        this(top, top, false);
    }

    public Channel(long top, long sub) {
        this(top, sub, false);
    }

    public Channel(long top, long sub, boolean delayJoin) {
        this.top = top;
        this.sub = sub;
        this.delayJoin = delayJoin;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Channel channel = (Channel) o;

        if (top != channel.top) return false;
        return sub == channel.sub;

    }

    @Override
    public int hashCode() {
        // Folds each 64-bit id into an int by XOR of its two halves, then combines the two with
        // the usual factor of 31.
        int result = (int) (top ^ (top >>> 32));
        result = 31 * result + (int) (sub ^ (sub >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "Channel{" +
                "top=" + top +
                ", sub=" + sub +
                ", delayJoin=" + delayJoin +
                '}';
    }
}
