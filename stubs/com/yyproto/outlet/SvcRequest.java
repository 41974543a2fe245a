// Stand-in for the protocol SDK's svc module requests (the real SDK can't be had here).
package com.yyproto.outlet;

/**
 * Requests for IProtoMgr.getSvc().sendRequest.
 */
public class SvcRequest {

    /**
     * The common type of every svc request.
     */
    public abstract static class SvcBaseReq {
    }

    /**
     * Subscribes to the given service app ids.
     */
    public static class SvcSubscribeReq extends SvcBaseReq {
        public final int[] mAppIds;

        public SvcSubscribeReq(int[] appIds) {
            this.mAppIds = appIds;
        }
    }

    /**
     * Cancels the subscription to the given service app ids.
     */
    public static class SvcCancelSubscribeReq extends SvcBaseReq {
        public final int[] mAppIds;

        public SvcCancelSubscribeReq(int[] appIds) {
            this.mAppIds = appIds;
        }
    }

    /**
     * Sends data to service app svcType in the context of channel (topSid, subSid).
     */
    public static class SvcDataReq extends SvcBaseReq {
        public final int mSvcType;
        public final long mTopSid;
        public final long mSubSid;
        public final byte[] mData;

        public SvcDataReq(int svcType, long topSid, long subSid, byte[] data) {
            this.mSvcType = svcType;
            this.mTopSid = topSid;
            this.mSubSid = subSid;
            this.mData = data;
        }
    }

    /**
     * One broadcast group (type, id) and the service app ids whose pushes to it are wanted.
     */
    public static class UserGroupIdAndAppid {
        public long mGroupType;
        public long mGroupId;
        public int[] mAppIds;

        public UserGroupIdAndAppid() {
        }
    }

    /**
     * Subscribes to broadcast groups.
     */
    public static class SvcSubScribeGroupAndAppidReq extends SvcBaseReq {
        public final UserGroupIdAndAppid[] mItems;

        public SvcSubScribeGroupAndAppidReq(UserGroupIdAndAppid[] items) {
            this.mItems = items;
        }
    }

    /**
     * Undoes a broadcast group subscription.
     */
    public static class SvcUnsubScribeGroupAndAppidReq extends SvcBaseReq {
        public final UserGroupIdAndAppid[] mItems;

        public SvcUnsubScribeGroupAndAppidReq(UserGroupIdAndAppid[] items) {
            this.mItems = items;
        }
    }
}
