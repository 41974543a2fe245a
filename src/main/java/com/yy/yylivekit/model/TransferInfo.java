/*
 * Identifies a transfer by uid, the channel's top and sub ids, and a mic number, with a filter
 * type that defaults to Nil when the three-argument constructor is used.
 */
package com.yy.yylivekit.model;

import com.yy.yylivekit.utils.DontProguardClass;

import junit.framework.Assert;

@DontProguardClass
public class TransferInfo {
    public final long uid, cid, sid;
    public final long mic_no;
    public final FilterType filterType;

    public enum FilterType {Nil, Video, Audio}

    public TransferInfo(long uid, Channel channel, long mic_no) {
        this(uid, channel, mic_no, FilterType.Nil);
    }

    public TransferInfo(long uid, Channel channel, long mic_no, FilterType filterType) {
        // A null channel fails this junit assertion before any field is set, instead of failing
        // later on channel.top.
        Assert.assertNotNull(channel);

        this.uid = uid;
        this.cid = channel.top;
        this.sid = channel.sub;
        this.mic_no = mic_no;
        this.filterType = filterType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TransferInfo that = (TransferInfo) o;

        // mic_no and filterType are left out of equals and hashCode, so the same uid, cid and sid
        // with a different mic number count as equal.
        if (uid != that.uid) return false;
        if (cid != that.cid) return false;
        return sid == that.sid;
    }

    @Override
    public int hashCode() {
        int result = (int) (uid ^ (uid >>> 32));
        result = 31 * result + (int) (cid ^ (cid >>> 32));
        result = 31 * result + (int) (sid ^ (sid >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "TransferInfo{" +
                "uid=" + uid +
                ", cid=" + cid +
                ", sid=" + sid +
                ", mic_no=" + mic_no +
                ", filterType=" + filterType +
                '}';
    }
}
