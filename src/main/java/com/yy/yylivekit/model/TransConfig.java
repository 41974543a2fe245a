/*
 * Pairs a uid and a channel id with a MetaData map.
 */
package com.yy.yylivekit.model;

public class TransConfig {
    public final long mUid;
    public final int mChannelId;
    public final MetaData mMetaData;

    public TransConfig(long uid, int channelId, MetaData metaData) {
        mUid = uid;
        mChannelId = channelId;
        mMetaData = metaData;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TransConfig that = (TransConfig) o;

        // Equality and hashCode use only the uid and the channel id, so two configs that differ
        // only in metadata count as the same key in a set or map.
        if (mUid != that.mUid) return false;
        return mChannelId == that.mChannelId;
    }

    @Override
    public int hashCode() {
        int result = (int) (mUid ^ (mUid >>> 32));
        result = 31 * result + mChannelId;
        return result;
    }

    @Override
    public String toString() {
        return "TransConfig{" +
                "mUid=" + mUid +
                ", mChannelId=" + mChannelId +
                ", mMetaData=" + mMetaData +
                '}';
    }
}
