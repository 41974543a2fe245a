// Stand-in for the protocol SDK's event base class (the real SDK can't be had here).
package com.yyproto.base;

/**
 * Base of all protocol SDK events. modType names the module (0 = login, 4 = svc), eventType the
 * event within that module.
 */
public class ProtoEvent {
    private final int modType;
    private final int eventType;

    protected ProtoEvent(int modType, int eventType) {
        this.modType = modType;
        this.eventType = eventType;
    }

    public int modType() {
        return modType;
    }

    public int eventType() {
        return eventType;
    }
}
