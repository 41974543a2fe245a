// Stand-in for the protocol SDK's svc module events (the real SDK can't be had here).
package com.yyproto.outlet;

import com.yyproto.base.ProtoEvent;

public class SvcEvent {

    /**
     * The svc channel changed state (modType 4, eventType 4): 0 Init, 1 Connecting, 2 Ready,
     * 3 Reconnecting, 4 Error, 5 Connected.
     */
    public static class ETSvcChannelState extends ProtoEvent {
        public int state;

        public ETSvcChannelState(int state) {
            super(4, 4);
            this.state = state;
        }
    }

    /**
     * Data from a service (modType 4, eventType 1): an answer to a request or a push.
     */
    public static class ETSvcData extends ProtoEvent {
        public int mSvcType;
        public byte[] mData;

        public ETSvcData(int svcType, byte[] data) {
            super(4, 1);
            this.mSvcType = svcType;
            this.mData = data;
        }
    }
}
