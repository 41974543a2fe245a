// Stand-in for the protocol SDK's login events (the real SDK can't be had here).
package com.yyproto.outlet;

import com.yyproto.base.ProtoEvent;

public class LoginEvent {

    /**
     * The login result (modType 0, eventType 40); uSrvResCode 200 means logged in.
     */
    public static class LoginResNGEvent extends ProtoEvent {
        public int uSrvResCode;

        public LoginResNGEvent(int uSrvResCode) {
            super(0, 40);
            this.uSrvResCode = uSrvResCode;
        }
    }
}
